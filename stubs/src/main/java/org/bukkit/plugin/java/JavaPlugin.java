// Stand-in for the Bukkit API's base of a plug-in's main class.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin implements CommandExecutor {

	public void onEnable(){}

	public void onDisable(){}

	public PluginCommand getCommand(String name){
		// Unlike Bukkit, there is no retry under the plugin-prefixed name.
		PluginCommand command = Bukkit.getPluginCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
