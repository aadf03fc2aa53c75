// Stand-in for the Bukkit API's static entry point; ConsoleServer fills its worlds and commands.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	static final Map<String, World> worlds = new HashMap<>();
	static final Map<String, PluginCommand> commands = new HashMap<>();
	static final CommandSender console = new CommandSender("CONSOLE");
	static PluginManager pluginManager = new PluginManager();

	private Bukkit(){}

	public static World getWorld(String name){
		return worlds.get(name);
	}

	public static World getWorld(UUID uid){
		for(World world : worlds.values()) if(world.getUID().equals(uid)) return world;
		return null;
	}

	public static CommandSender getConsoleSender(){
		return console;
	}

	public static PluginManager getPluginManager(){
		return pluginManager;
	}

	public static PluginCommand getPluginCommand(String name){
		return commands.get(name);
	}

	/**
	 * Unlike Bukkit, this stub prints every dispatched line and finds commands only by their exact
	 * name, without aliases or a plugin-name prefix.
	 */
	public static boolean dispatchCommand(CommandSender sender, String commandLine){
		System.out.println(sender.getName() + " issued server command: /" + commandLine);
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0]);
		if(command == null){
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
