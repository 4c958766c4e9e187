package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Stand-in for the Paper server API's CommandSender: prints what it is sent as "[name] text". An op
 * has every permission, anyone else none.
 */
public class CommandSender implements Audience {

    private final String name;
    private boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return this.name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        return this.op;
    }

    @Override
    public void sendMessage(Component message) {
        print(plain(message));
    }

    protected void print(String text) {
        System.out.println("[" + this.name + "] " + text);
    }

    protected static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
