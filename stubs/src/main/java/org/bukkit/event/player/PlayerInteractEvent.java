// Stand-in for the Bukkit API's player interact event: a player's click on a block or into the air.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerInteractEvent extends Event {

	private final Player player;
	private final Block clickedBlock;
	/**
	 * useInteractedBlock starts at DEFAULT here; Bukkit starts it at ALLOW, or at DENY when no
	 * block was clicked.
	 */
	private Result useInteractedBlock = Result.DEFAULT, useItemInHand = Result.DEFAULT;

	public PlayerInteractEvent(Player player, Block clickedBlock){
		this.player = player; this.clickedBlock = clickedBlock;
	}

	public Player getPlayer(){
		return player;
	}

	public Block getClickedBlock(){
		return clickedBlock;
	}

	public boolean isCancelled(){
		return useInteractedBlock == Result.DENY;
	}

	public void setCancelled(boolean cancel){
		useInteractedBlock = useItemInHand = cancel ? Result.DENY : Result.DEFAULT;
	}

	public void setUseInteractedBlock(Result result){
		useInteractedBlock = result;
	}

	public void setUseItemInHand(Result result){
		useItemInHand = result;
	}
}
