package org.bukkit.command;

/**
 * Stand-in for the Paper server API's Command.
 */
public class Command {
}
