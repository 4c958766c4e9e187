package org.bukkit.command;

/**
 * Stand-in for the Paper server API's PluginCommand: a command of plugin.yml and its executor.
 */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return this.executor;
    }
}
