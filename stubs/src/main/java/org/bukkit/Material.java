// Stand-in for the Bukkit API's materials, by their pre-1.13 names.
package org.bukkit;

public enum Material { AIR, STONE, SIGN, SIGN_POST, WALL_SIGN }
