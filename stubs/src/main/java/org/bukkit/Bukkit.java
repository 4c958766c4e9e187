package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

import server.ConsoleServer;

/**
 * Stand-in for the Paper server API's Bukkit: the static gate to the running server, here the
 * console server of stubs/.
 */
public final class Bukkit {

    private static ConsoleServer server;

    /**
     * Replaces any earlier server, unlike Bukkit, which throws once one is set.
     */
    public static void setServer(ConsoleServer server) {
        Bukkit.server = server;
    }

    public static ConsoleServer getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static ServicesManager getServicesManager() {
        return server.servicesManager;
    }

    public static void broadcast(Component message) {
        System.out.println("[broadcast] " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
