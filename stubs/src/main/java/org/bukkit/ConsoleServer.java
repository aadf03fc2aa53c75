// Stand-in for a Bukkit server: run in the server's folder, it loads the plug-ins of plugins/ and
// of its classpath, then carries out the lines read on standard input (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer {

	/** The setblock lines carried out so far, carried out again at each start. */
	private static final Path BLOCKS = Paths.get("blocks.txt");

	public static void main(String[] args) throws Exception {
		run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public static void run(BufferedReader in) throws Exception {
		Bukkit.worlds.clear();
		Bukkit.commands.clear();
		Bukkit.pluginManager = new PluginManager();
		Bukkit.worlds.put("world", new World("world"));
		// Worlds live only in memory here, so blocks from earlier runs are rebuilt by replaying
		// blocks.txt; a Bukkit server saves its worlds itself.
		if(Files.exists(BLOCKS)) for(String line : Files.readAllLines(BLOCKS)) setBlock(line.split(" "));
		List<JavaPlugin> plugins = load();
		// Plug-ins are enabled in the order their plugin.yml files are found, with no onLoad call
		// and no depend ordering as in Bukkit.
		for(JavaPlugin plugin : plugins) plugin.onEnable();
		Map<String, Player> known = new HashMap<>(), online = new HashMap<>();
		for(String line; (line = in.readLine()) != null && !(line = line.trim()).equals("stop"); ){
			if(line.isEmpty()) continue;
			String[] a = line.split(" +");
			try{
				if(a[0].equals("setblock")){
					setBlock(a);
					Files.write(BLOCKS, (String.join(" ", a) + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}else if(a[0].equals("join")){
					Player player = known.computeIfAbsent(a[1], Player::new);
					player.permissions.clear();
					player.permissions.addAll(Arrays.asList(a).subList(2, a.length));
					online.put(a[1], player);
				}else if(!a[0].matches("cmd|click|quit")){
					Bukkit.dispatchCommand(Bukkit.console, line);
				}else if(!online.containsKey(a[1])){
					System.out.println(a[1] + " is not online.");
				}else if(a[0].equals("cmd")){
					Bukkit.dispatchCommand(online.get(a[1]), line.split(" +", 3)[2]);
				}else if(a[0].equals("click")){
					click(online.get(a[1]), a);
				}else{
					Bukkit.pluginManager.callEvent(new PlayerQuitEvent(online.remove(a[1])));
				}
			}catch(Exception e){
				System.out.println("Error in '" + line + "': " + (e.getCause() != null ? e.getCause() : e));
			}
		}
		for(JavaPlugin plugin : plugins) plugin.onDisable();
	}

	/** setblock world x y z MATERIAL */
	private static void setBlock(String[] a){
		Material type = Material.valueOf(a[5]);
		Bukkit.worlds.computeIfAbsent(a[1], World::new).getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])).setType(type);
	}

	/** click player world x y z: an air block, or one in no world, is a click into the air. */
	private static void click(Player player, String[] a) throws ReflectiveOperationException {
		World world = Bukkit.getWorld(a[2]);
		Block block = world == null ? null : world.getBlockAt(Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
		PlayerInteractEvent event = new PlayerInteractEvent(player, block == null || block.getType() == Material.AIR ? null : block);
		Bukkit.pluginManager.callEvent(event);
		System.out.println(event.isCancelled() ? "cancelled" : "not cancelled");
	}

	@SuppressWarnings("unchecked")
	private static List<JavaPlugin> load() throws Exception {
		List<URL> jars = new ArrayList<>();
		File[] files = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if(files != null) for(File file : files) jars.add(file.toURI().toURL());
		ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), ConsoleServer.class.getClassLoader());
		List<JavaPlugin> plugins = new ArrayList<>();
		for(URL url : Collections.list(loader.getResources("plugin.yml"))){
			Map<String, Object> description;
			try(InputStream in = url.openStream()){ description = new Yaml().load(in); }
			// Only main and commands are read from plugin.yml; name, version, permissions and
			// command aliases are not used.
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
			Map<String, Object> commands = (Map<String, Object>) description.get("commands");
			if(commands != null) for(String name : commands.keySet()) Bukkit.commands.put(name, new PluginCommand(name, plugin));
			plugins.add(plugin);
		}
		return plugins;
	}
}
