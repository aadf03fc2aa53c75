// Stand-in for the Bukkit API's event priorities; the stand-in server does not order by them.
package org.bukkit.event;

public enum EventPriority { LOWEST, NORMAL }
