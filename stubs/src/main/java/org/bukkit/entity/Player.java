package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Paper server API's Player: an online player of the console server, whose UUID
 * comes from the name as on an offline-mode server.
 */
public class Player extends CommandSender {

    private final UUID uniqueId;

    public Player(String name, boolean op) {
        super(name, op);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return this.uniqueId;
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound: " + sound);
    }

    @Override
    public void showTitle(Title title) {
        print("title: " + plain(title.title()) + " / " + plain(title.subtitle()));
    }
}
