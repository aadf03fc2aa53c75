/*
 * Binds server commands to sign blocks and runs them when a player clicks a bound sign. On enable
 * it loads the stored sign files, keeps those that still point at a sign block and deletes the
 * rest. /csbind and /csunbind put the player into the editor map, and that player's next sign
 * click goes through interact, which creates, rejects or removes a binding and then clears the
 * editor entry. Clicks by players with no pending edit dispatch the bound command as that player.
 */
package de.norvato.simple.signcmd;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class SignCommand extends JavaPlugin implements Listener{

	/**
	 * Active bindings, scanned in order by interact, so the first sign whose coordinates and world
	 * match is the one used.
	 */
	private Vector<CommandSign> signs;
	//a null command marks an unbind request
	private HashMap<Player, String> editor;
	
	public void onEnable(){
		println("loading...");
		
		signs = new Vector<CommandSign>();
		editor = new HashMap<Player, String>();
		
		CommandSign.setup();
		for(File f : CommandSign.list()){
			CommandSign cs = new CommandSign(f);
			// A file with missing world or command data, or whose block is no longer a sign, is
			// removed from disk so it is not loaded again on the next enable.
			if(cs.ready()) signs.add(cs);
			else cs.delete();
		}

		getCommand("csbind").setExecutor(this);
		getCommand("csunbind").setExecutor(this);
		
		Bukkit.getPluginManager().registerEvents(this, this);
		
		println("§a"+signs.size()+" §3signs loaded.");
		
		println("enabled!");
	}
	
	public void onDisable(){
		
		println("§cdisabled.");
		
	}
	
	/**
	 * Returns true when the click was consumed, which onSignClick uses to cancel the event; a
	 * failed creation returns false, so the normal interaction goes ahead.
	 */
	private boolean interact(Player p, Location loc){
		if(isEditor(p)){
			String cmd = editor.get(p);
			// An existing binding at the clicked block refuses a new bind but is the target of an
			// unbind.
			for(CommandSign cs : signs) if(cs.isLocation(loc)){
				if(cmd != null){
					p.sendMessage("§cThis sign already is a commandsign!");
					editor.remove(p);
				}else{
					// Returning right after the removal keeps the for-each from going on over the
					// changed vector.
					cs.delete(); signs.remove(cs);
					editor.remove(p);
					p.sendMessage("§aCommandSign successfully removed!");
				}
				return true;
			}
			if(cmd == null){
				p.sendMessage("§cCommandSign not found.");
				editor.remove(p);
				return true;
			}
			
			CommandSign c = new CommandSign(cmd, loc);
			if(c.ready()){
				signs.add(c);
				c.save();
				p.sendMessage("§aCommandSign successfully created.");
				editor.remove(p);
				return true;
			}
			p.sendMessage("§cError while creating CommandSign.");
			editor.remove(p);
			return false;
		}
		for(CommandSign cs : signs) if(cs.isLocation(loc)){
			String cmd = cs.getCommand();
			// A leading slash is dropped before dispatching, e.g. a stored "/spawn home" runs as
			// "spawn home".
			if(cmd.startsWith("/")) cmd = cmd.substring(1).trim();
			Bukkit.dispatchCommand(p, cmd);
			return true;
		}
		return false;
	}

	private boolean isEditor(Player p){
		return editor.containsKey(p);
	}
	
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args){
		if(!(cs instanceof Player)) return true;
		Player p = (Player) cs;
		if(cmd.getName().equals("csbind")){
			if(args.length >= 1){
				String command = args[0];
				// Remaining arguments are joined with single spaces, so /csbind say hi stores "say
				// hi".
				if(args.length > 1) for(int i = 1; i<args.length ; i++){
					command += " "+args[i];
				}
				if(editor.containsKey(p)){ p.sendMessage("§cYour are already editing a sign!"); return true; }
				editor.put(p, command);
				p.sendMessage("§aStep 2: click on your sign you want to bind");
				return true;
			}else p.sendMessage("§cUsage: /csbind [command-to-bind] [command-args]");
		}else if(cmd.getName().equals("csunbind")){
			if(editor.containsKey(p)){ p.sendMessage("§cYour are already editing a sign!"); return true; }
			// Because null is stored for unbind mode, pending edits are tested with containsKey
			// and not by a null get.
			editor.put(p, null);
			p.sendMessage("§aStep 2: click on your sign you want to unbind");
			return true;
		}
		return true;
	}
	
	@EventHandler(priority= EventPriority.LOWEST)
	public void onLeave(PlayerQuitEvent e){
		// Dropping the entry on quit leaves no pending edit behind for a player who has left.
		if(editor.containsKey(e.getPlayer())) editor.remove(e.getPlayer());
	}
	
	@EventHandler(priority= EventPriority.LOWEST)
	public void onSignClick(PlayerInteractEvent e){
		if(e.getClickedBlock() == null) return;
		Material t = e.getClickedBlock().getState().getType();
		if(t != Material.SIGN && t != Material.SIGN_POST && t != Material.WALL_SIGN) return;
		boolean b = interact(e.getPlayer(), e.getClickedBlock().getLocation());
		e.setCancelled(b);
		if(b){
			// Denying block and item use too keeps the sign and the held item from acting on a
			// consumed click.
			e.setUseInteractedBlock(Event.Result.DENY);
			e.setUseItemInHand(Event.Result.DENY);
		}
	}
	
	private void println(String s){
		Bukkit.getConsoleSender().sendMessage("§9SignCommands §7|§3 "+s);
	}
	
}
