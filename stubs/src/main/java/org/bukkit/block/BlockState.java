// Stand-in for the Bukkit API's block state: a block's material when it was taken.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {

	private final Material type;

	public BlockState(Material type){
		this.type = type;
	}

	public Material getType(){
		return type;
	}
}
