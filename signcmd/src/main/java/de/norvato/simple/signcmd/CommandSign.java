/*
 * Holds one binding of a command to a sign block as a world UUID, block coordinates and command
 * string, stored as one YAML file per sign under a fixed directory. Loading leaves world or
 * command null when data is missing, so ready reports false; saving picks the first free file
 * name. The file last loaded or saved is remembered so delete can remove it.
 */
package de.norvato.simple.signcmd;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;

public final class CommandSign {
	
	/**
	 * Relative to the server's working directory; setup creates it and is run before list in
	 * onEnable.
	 */
	public static final String path = "./plugins/SignCommands/Signs/";
	
	private UUID world; private int x, y, z;
	private String command;
	private File lastLoaded;
	
	public static void setup(){
		File f = new File(path);
		if(!f.exists()){
			if(!f.getParentFile().exists()) f.getParentFile().mkdirs();
			f.mkdirs();
		}
	}
	
	public static File[] list(){
		return new File(path).listFiles();
	}

	//Only sign created!
	public CommandSign(String command, Location sign){
		this(command, sign.getBlockX(), sign.getBlockY(), sign.getBlockZ(), sign.getWorld().getUID());
	}
	
	private CommandSign(String command, int x, int y, int z, UUID world){
		this.command = command; this.world = world;
		this.x = x; this.y = y; this.z = z;
	}

	public CommandSign(File f){
		load(f);
	}
	
	/**
	 * A binding is usable only when both a world and a command are set and its block is still a
	 * sign.
	 */
	public boolean ready(){
		if(world == null) return false;
		if(command == null) return false;
		return isSign();
	}
	
	public boolean isSign(){
		// Bukkit.getWorld gives null when no loaded world has the stored UUID.
		if(getLocation().getWorld() == null) return false;
		Material m = getLocation().getBlock().getType();
		if(m != Material.SIGN && m != Material.SIGN_POST && m != Material.WALL_SIGN) return false;
		return true;
	}
	
	public String getCommand(){
		return command;
	}
	
	public Location getLocation(){
		return new Location(Bukkit.getWorld(world), x, y, z);
	}
	
	public boolean isLocation(Location loc){
		int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
		UUID world = loc.getWorld().getUID();
		if(this.x != x || this.y != y || this.z != z || !this.world.equals(world)) return false;
		return true;
	}
	
	public void delete(){
		lastLoaded.delete();
	}
	
	public void save(){
		String name = "Sign";
		// Names go Sign.yml, Sign2.yml, Sign3.yml and so on; with Sign.yml and Sign2.yml present
		// the loop stops at Sign3.yml.
		File f = new File(path+name+".yml"); int i = 2;
		while(f.exists()){
			f = new File(path+name+i+".yml");
			i++;
		}
		save(f);
	}

	private void load(File f){
		lastLoaded = f;
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
		
		String w = yml.getString("world"); x = yml.getInt("x"); y = yml.getInt("y"); z = yml.getInt("z");
		command = yml.getString("cmd");
		
		// Each failure zeroes the coordinates and leaves world or command null, which makes ready
		// return false.
		if(w == null){
			Bukkit.getConsoleSender().sendMessage("§cError while loading SignData from "+f.getName()+": world data missing");
			x = 0; y = 0; z = 0; command = null; return;
		}
		if(command == null){
			Bukkit.getConsoleSender().sendMessage("§cError while loading SignData from "+f.getName()+": command data missing");
			x = 0; y = 0; z = 0; world = null; w = null; return;
		}
		if(w != null) world = UUID.fromString(w);
	}
	
	private void save(File f){
		lastLoaded = f;
	
		YamlConfiguration yml = new YamlConfiguration();
		yml.set("world", world.toString());
		yml.set("x", x); yml.set("y", y); yml.set("z", z);
		yml.set("cmd", command);
		
		try{ yml.save(f); }catch(Exception e){}
	}
	
}
