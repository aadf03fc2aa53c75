// Stand-in for the Bukkit API's player: holds just the permissions it joined with.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	public final Set<String> permissions = new HashSet<>();

	public Player(String name){
		super(name);
	}

	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message){
		super.sendMessage("[" + getName() + "] " + message);
	}
}
