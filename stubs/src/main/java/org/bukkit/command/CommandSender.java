// Stand-in for the Bukkit API's command sender: what it is told is printed, colour codes dropped.
package org.bukkit.command;

public class CommandSender {

	private final String name;

	public CommandSender(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void sendMessage(String message){
		System.out.println(message.replaceAll("§.", ""));
	}
}
