package org.bukkit.event;

/**
 * Stand-in for the Paper server API's Listener.
 */
public interface Listener {
}
