package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Paper server with Vault and an economy plug-in: loads the plug-in that plugin.yml
 * names, then plays the server's part for the console lines of shared/jobs.md.
 */
public class ConsoleServer {

    public final Map<String, Player> players = new LinkedHashMap<>();
    public final PluginManager pluginManager = new PluginManager();
    public final ServicesManager servicesManager = new ServicesManager();
    // Each task with its next tick and its period.
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final CommandSender console = new CommandSender("console", true);
    private final JavaPlugin plugin;
    private long currentTick;

    @SuppressWarnings("unchecked")
    public ConsoleServer(ClassLoader loader, File folder) throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        this.plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        this.plugin.init(name, new File(folder, "plugins/" + name), ((Map<String, Object>) description.get("commands")).keySet());
        this.servicesManager.register(Economy.class, new Economy());
        this.plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()});
        ConsoleServer server = new ConsoleServer(loader, new File("."));
        server.run(new BufferedReader(new InputStreamReader(System.in)));
        server.stop();
    }

    // A failing line prints its error, and the next is read.
    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            perform(line.trim().split(" +"));
        }
    }

    // Lets every online player quit, as a server does when it stops.
    public void stop() {
        // Only quit events are sent; no onDisable is called, unlike a Paper server stopping.
        for (String name : new ArrayList<>(this.players.keySet())) {
            perform(new String[] {"quit", name});
        }
    }

    public void runTaskTimer(Runnable task, long delay, long period) {
        // A delay of 0 sets the next tick to the current one, which tick() has already passed, so
        // such a task never runs; Bukkit runs it on the next tick.
        this.tasks.put(task, new long[] {this.currentTick + delay, period});
    }

    private void perform(String[] words) {
        try {
            switch (words[0]) {
                case "join" -> {
                    Player player = new Player(words[1], this.ops.contains(words[1]));
                    this.players.put(words[1], player);
                    this.pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "quit" -> {
                    this.pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                    this.players.remove(words[1]);
                }
                case "op" -> {
                    this.ops.add(words[1]);
                    if (this.players.containsKey(words[1])) {
                        this.players.get(words[1]).setOp(true);
                    }
                }
                case "tick" -> tick(Long.parseLong(words[1]));
                case "cmd" -> {
                    CommandSender sender = words[1].equals("console") ? this.console : player(words[1]);
                    PluginCommand command = this.plugin.getCommand(words[2]);
                    if (command == null) {
                        throw new IllegalArgumentException("Unknown command: " + words[2]);
                    }
                    // The boolean the executor returns is ignored; Paper sends the usage text from
                    // plugin.yml when it is false.
                    command.getExecutor().onCommand(sender, command, words[2], Arrays.copyOfRange(words, 3, words.length));
                }
                case "" -> { }
                default -> throw new IllegalArgumentException("Unknown line: " + String.join(" ", words));
            }
        } catch (Exception e) {
            System.out.println("[error] " + (e instanceof InvocationTargetException ? e.getCause() : e));
        }
    }

    private Player player(String name) {
        if (!this.players.containsKey(name)) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return this.players.get(name);
    }

    private void tick(long count) {
        for (long end = this.currentTick + count; this.currentTick < end; ) {
            this.currentTick++;
            for (Map.Entry<Runnable, long[]> task : this.tasks.entrySet()) {
                if (task.getValue()[0] == this.currentTick) {
                    task.getValue()[0] += task.getValue()[1];
                    task.getKey().run();
                }
            }
        }
    }
}
