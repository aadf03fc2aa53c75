/*
 * Binds server commands to sign blocks. A player runs a staging command and then clicks a sign,
 * and the plugin creates, removes or shows the binding on that sign. When a player with no pending
 * action clicks a bound sign, its command is dispatched as that player. Each player's pending
 * action lives in the editor map between the command and the click. Bindings are loaded from files
 * on enable, kept in the signs list, and saved or deleted as they change.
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
	 * Searched in order by location on every sign click, so the first match wins.
	 */
	private Vector<CommandSign> signs;
	/**
	 * Holds a bind command string, null for unbind, or the seeCMD marker; isEditor uses
	 * containsKey because a null value still marks an editor.
	 */
	private HashMap<Player, String> editor;
	/**
	 * Compared with equals against the stored value to tell a view request apart from a bind
	 * command.
	 */
	private final String seeCMD = "%seeCMD#";
	
	public void onEnable(){
		println("loading...");
		signs = new Vector<CommandSign>();
		editor = new HashMap<Player, String>();
		CommandSign.setup();
		for(File f : CommandSign.list()){
			CommandSign cs = new CommandSign(f);
			// A stored binding that does not report ready is deleted instead of loaded.
			if(cs.ready()){
				signs.add(cs);
			}else{
				cs.delete();
			}
		}
		getCommand("csbind").setExecutor(this);
		getCommand("csunbind").setExecutor(this);
		getCommand("cssee").setExecutor(this);
		Bukkit.getPluginManager().registerEvents(this, this);
		println("§a"+signs.size() + " §3signs loaded.");
		println("enabled!");
		println("§2by Jane Doe on version 0.7");
	}
	
	public void onDisable(){
		println("§cdisabled.");
	}

	/**
	 * Handle the interaction with the Signs.
	 * @param p The player thats editor or not.
	 * @param loc The clicked sign location.
	 * @return If the event should be cancelled.
	 */
	private boolean interact(Player p, Location loc){
		// Every editor branch below removes the player from editor, so one click completes exactly
		// one pending action.
		if(isEditor(p)){
			String cmd = editor.get(p);
			for(CommandSign cs : signs){
				if(cs.isLocation(loc)){
					// A non-null value that is not the marker means a bind, which is refused
					// because this location is already bound.
					if(cmd != null){
						if(!cmd.equals(seeCMD)){
							p.sendMessage("§cThis sign already is a commandsign!");
							editor.remove(p);
						}else{
							p.sendMessage("§aThe command of this sign is: §6" + cs.getCommand());
							editor.remove(p);
						}
					}else{
						cs.delete();
						signs.remove(cs);
						editor.remove(p);
						p.sendMessage("§aCommandSign successfully removed!");
					}
					return true;
				}
			}
			// No binding matched this location, so unbind and view both fail and only a bind can
			// go ahead.
			if(cmd == null){
				p.sendMessage("§cCommandSign not found.");
				editor.remove(p);
				return true;
			}else{
				if(cmd.equals(seeCMD)){
					p.sendMessage("§cCommandSign not found.");
					editor.remove(p);
					return true;
				}else{
					CommandSign c = new CommandSign(cmd, loc);
					if(c.ready()){
						signs.add(c);
						c.save();
						p.sendMessage("§aCommandSign successfully created.");
						editor.remove(p);
						return true;
					}else{
						p.sendMessage("§cError while creating CommandSign.");
						editor.remove(p);
						// Returning false lets the click through uncancelled when the new binding
						// is not ready.
						return false;
					}
				}
			}
		}else{
			for(CommandSign cs : signs){
				if(cs.isLocation(loc)){
					String cmd = cs.getCommand();
					// For example, "/say hi" becomes "say hi", because dispatchCommand expects no
					// leading slash.
					if(cmd.startsWith("/")){
						cmd = cmd.substring(1).trim(); //remove the leading / from the command
					}
					Bukkit.dispatchCommand(p, cmd);
					return true;
				}
			}
			return false;
		}
	}
	
	private boolean isEditor(Player p){
		return editor.containsKey(p);
	}
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		// Senders other than players are ignored; returning true keeps Bukkit from printing usage.
		if(!(cs instanceof Player))
			return true;
		Player p = (Player) cs;
		if(cmd.getName().equals("csbind")){
			if(p.hasPermission("cs.bind")){
				if(args.length < 1){
					p.sendMessage("§cUsage: /csbind [command-to-bind] [command-args]");
				}else{
					// Arguments are joined with single spaces, so "/csbind give @p 1" stores "give
					// @p 1".
					String command = args[0];
					if(args.length > 1){
						for(int i=1; i<args.length; i++){
							command += " " + args[i];
						}
					}
					if(editor.containsKey(p)){
						p.sendMessage("§cYour are already editing a sign!");
					}else{
						editor.put(p, command);
						p.sendMessage("§7Step 2: §aclick on your sign you want to bind");
					}
				}
			}else{
				p.sendMessage("§cYou are not allowed to use this.");
			}
		}else			
		if(cmd.getName().equals("csunbind")){
			if(p.hasPermission("cs.unbind")){
				if(editor.containsKey(p)){
					p.sendMessage("§cYour are already editing a sign!");
				}else{
					// A null value marks this player for unbind.
					editor.put(p, null);
					p.sendMessage("§7Step 2: §aclick on your sign you want to unbind");
				}
			}else{
				p.sendMessage("§cYou are not allowed to use this.");
			}
		}else			
		if(cmd.getName().equals("cssee")){
			if(p.hasPermission("cs.see")){
				if(editor.containsKey(p)){
					p.sendMessage("§cYour are already editing a sign!");
				}else{
					editor.put(p, seeCMD);
					p.sendMessage("§7Step 2: §aclick on your sign you want to see the command of");
				}
			}else{
				p.sendMessage("§cYou are not allowed to use this.");
			}
		}
		return true;
	}
	
	
	/**
	 * Handles the places where a sign has been clicked.
	 * Then it handles the event in f(interact())
	 * @param e The clicked block event.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onSignClick(PlayerInteractEvent e){
		// Clicks on air carry no block.
		if(e.getClickedBlock() == null)return;
		Material t = e.getClickedBlock().getState().getType();
		if(t == Material.SIGN || t == Material.SIGN_POST || t == Material.WALL_SIGN){
			boolean b = interact(e.getPlayer(), e.getClickedBlock().getLocation());
			// When handled, the event is cancelled and both block and item use are denied, so the
			// sign click has no other effect.
			e.setCancelled(b);
			if(b){
				e.setUseInteractedBlock(Event.Result.DENY);
				e.setUseItemInHand(Event.Result.DENY);
			}
		}
	}
	
	/**
	 * Removes the player from the editors when they leave.
	 * @param e The quit event.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onLeave(PlayerQuitEvent e){
		// Drops any pending action so it does not linger after the player leaves.
		if(editor.containsKey(e.getPlayer())){
			editor.remove(e.getPlayer());
		}
	}
	
	private void println(String s){
		// Colour codes use the § prefix, which the console sender renders.
		Bukkit.getConsoleSender().sendMessage("§9SignCommands §7|§3 " + s);
	}
	
}
