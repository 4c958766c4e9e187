package org.bukkit;

/**
 * Stand-in for the Paper server API's Location: the console server has no world, so it holds nothing.
 */
public class Location {
}
