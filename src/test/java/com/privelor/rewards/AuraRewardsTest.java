/*
 * Runs the whole plug-in through ConsoleServer and checks both what it prints and what it saves.
 * Each test calls start, which can first seed a playerdata.yml entry for Alex and then builds a
 * server on the temporary folder, so a second start in one test acts as a restart. run feeds
 * console lines and returns everything printed, and stored reads a saved value back.
 */
package com.privelor.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.ConsoleServer;

/**
 * One test a job of shared/jobs.md, with the plug-in loaded and driven by the console server of
 * stubs/.
 */
public class AuraRewardsTest {

    /**
     * Equals the UUID that Player derives from the name Alex, so seeded data and the data saved
     * for Alex sit under the same top-level key.
     */
    private static final String ALEX = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8)).toString();
    /**
     * One day in milliseconds, used to date a first join a whole number of days back.
     */
    private static final long DAY = 86_400_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConsoleServer server;

    private void start(String alexData) throws Exception {
        if (alexData != null) {
            // Seeds Alex as a YAML flow map, for example "<uuid>: {totalPlaytimeSeconds: 25200}",
            // before the server is built, so the file is in place when the plug-in is enabled.
            write("playerdata.yml", ALEX + ": {" + alexData + "}");
        }
        // Each call builds a server that Bukkit then points to, so a restart brings a fresh
        // economy, no players and no tasks.
        this.server = new ConsoleServer(getClass().getClassLoader(), this.folder.getRoot());
    }

    private File file(String name) {
        return new File(this.folder.getRoot(), "plugins/AuraRewards/" + name);
    }

    private void write(String name, String text) throws IOException {
        file(name).getParentFile().mkdirs();
        Files.writeString(file(name).toPath(), text);
    }

    private long stored(String key) {
        // A key that is absent or not a number gives -1, which fails each check made on it below.
        return YamlConfiguration.loadConfiguration(file("playerdata.yml")).getLong(ALEX + "." + key, -1);
    }

    // What the server printed for the lines.
    private String run(String... lines) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Output is captured only while the lines run and is restored in finally even if run
        // throws, so JUnit's own output is not caught.
        System.setOut(new PrintStream(out, true));
        try {
            // No stop line is sent, so players who joined stay online across later run calls on
            // the same server.
            this.server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    @Test
    public void startWritesTheFilesAndAnswersRewards() throws Exception {
        start(null);
        assertTrue(file("config.yml").isFile() && file("playerdata.yml").isFile());
        assertEquals("[console] Only players can use this command.\n", run("cmd console rewards"));
    }

    @Test
    public void firstJoinIsStoredOnceAndKeptAcrossRestarts() throws Exception {
        start(null);
        long before = System.currentTimeMillis();
        run("join Alex", "quit Alex");
        long firstJoin = stored("firstJoinDate");
        assertTrue(firstJoin >= before);
        // The pause makes any rewritten first-join time differ from the stored one, so the
        // equality below shows the date was kept.
        Thread.sleep(5);
        start(null);
        run("join Alex");
        assertEquals(firstJoin, stored("firstJoinDate"));
    }

    @Test
    public void playtimeIsAddedAtTheMinuteRunAndOnQuit() throws Exception {
        start(null);
        run("join Alex");
        // A second of real time before the 1200-tick minute run lets that run add at least 1 whole
        // second.
        Thread.sleep(1000);
        run("tick 1200");
        long atRun = stored("totalPlaytimeSeconds");
        assertTrue(atRun >= 1);
        Thread.sleep(1000);
        run("quit Alex");
        assertTrue(stored("totalPlaytimeSeconds") > atRun);
    }

    @Test
    public void playtimeRewardPaysEachIntervalOnce() throws Exception {
        start("totalPlaytimeSeconds: 25200");
        // 25200 seconds is exactly 7 hours; after 1199 ticks the minute run has not happened, so
        // nothing prints until the next tick, and the 3600 ticks after it print nothing more.
        assertEquals("", run("join Alex", "tick 1199"));
        assertEquals("[economy] Alex +20.0 = 20.0\n[Alex] title: Playtime Reward Achieved! / +20 Coins\n"
                + "[Alex] sound: ENTITY_PLAYER_LEVELUP\n", run("tick 1", "tick 3600"));
    }

    @Test
    public void milestoneRewardPaysOnWholeMultiplesOnce() throws Exception {
        // Dated 100 days back; joining twice still yields a single 100-coin payment.
        start("firstJoinDate: " + (System.currentTimeMillis() - 100 * DAY));
        assertEquals("[economy] Alex +100.0 = 100.0\n[Alex] title: Reward Achieved! / 100 Days Reward: +100 Coins\n"
                + "[Alex] sound: ENTITY_PLAYER_LEVELUP\n[broadcast] Alex reached 100 days and earned +100 coins!\n",
                run("join Alex", "quit Alex", "join Alex", "tick 1200"));
        // 199 days is not a whole multiple of 100, so no milestone pays.
        start("firstJoinDate: " + (System.currentTimeMillis() - 199 * DAY));
        assertEquals("", run("join Alex", "tick 1200"));
        // An unknown sound plays none, and each reward still pays once.
        write("config.yml", "sounds:\n  reward: NOPE\n");
        // Each start has a new economy, so the balance runs 0 + 100 = 100, then + 20 = 120; the
        // unknown sound name leaves no sound line.
        start("firstJoinDate: " + (System.currentTimeMillis() - 100 * DAY) + ", totalPlaytimeSeconds: 25200");
        assertEquals("[economy] Alex +100.0 = 100.0\n[Alex] title: Reward Achieved! / 100 Days Reward: +100 Coins\n"
                + "[broadcast] Alex reached 100 days and earned +100 coins!\n[economy] Alex +20.0 = 120.0\n"
                + "[Alex] title: Playtime Reward Achieved! / +20 Coins\n", run("join Alex", "tick 1200", "tick 1200"));
    }

    @Test
    public void rewardsShowsTheProgress() throws Exception {
        // 30 days leaves 70 to 100, and 30000 s past a 25200 s step leaves 50400 − 30000 = 20400 s
        // = 5h 40m.
        start("firstJoinDate: " + (System.currentTimeMillis() - 30 * DAY) + ", totalPlaytimeSeconds: 30000");
        assertEquals("[Alex] --- Aura Rewards Progress ---\n[Alex] Next milestone reward in: 70 days\n"
                + "[Alex] Next playtime reward in: 5h 40m\n", run("join Alex", "cmd Alex rewards"));
    }

    @Test
    public void reloadNeedsThePermissionAndRereadsBothFiles() throws Exception {
        start(null);
        // Alex joined without op, and the console server grants permissions only to ops.
        assertEquals("[Alex] You do not have permission to use this command.\n", run("join Alex", "cmd Alex rewards reload"));
        write("config.yml", "playtime:\n  hours: 10\n");
        write("playerdata.yml", ALEX + ": {totalPlaytimeSeconds: 30000}");
        // With a 10-hour step, 36000 − 30000 = 6000 s = 1h 40m, which appears only if reload read
        // both rewritten files.
        String out = run("op Alex", "cmd Alex rewards reload", "cmd Alex rewards");
        assertTrue(out.startsWith("[Alex] AuraRewards configuration reloaded.\n") && out.endsWith("1h 40m\n"));
    }
}
