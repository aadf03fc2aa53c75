// Stand-in for the Bukkit API's mark of an event listener.
package org.bukkit.event;

public interface Listener {}
