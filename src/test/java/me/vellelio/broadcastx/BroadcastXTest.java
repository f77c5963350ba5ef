/*
 * Drives the plug-in end to end on a fresh server in a temporary folder. Each test starts the
 * server, types commands as the console or a named player, advances ticks, and then checks the
 * chat lines a receiver got, with colour codes stripped, or the YAML files under
 * plugins/BroadcastX. A receiver's log keeps growing across calls, so the helpers note its size
 * before an action and return only the lines that came after it.
 */
package me.vellelio.broadcastx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plug-in's jobs on the stand-in server, as a console or player would. */
class BroadcastXTest {

    /**
     * The first welcome line as Steve receives it; the received text records the hover and the
     * click as suffixes in parentheses.
     */
    static final String WELCOME = "Welcome, Steve!  (hover: Have fun, Steve!)  (click: https://example.org)";

    /**
     * JUnit gives each test its own folder, so files written in one test never reach another.
     */
    @TempDir
    File dir;
    StandInServer server;

    /**
     * Calling this a second time in a test replaces the server, and received() then reads the new
     * server's logs.
     */
    void start(String version, boolean placeholderApi) throws Exception {
        // Steve and Alex are both online, but only Steve is in the second list, and the permission
        // test expects Alex to be refused.
        server = new StandInServer(dir, version, placeholderApi, List.of("Steve", "Alex"), List.of("Steve"));
        server.start();
    }

    void start() throws Exception {
        // The version test shows that this 1.18.2 version gets hex colours.
        start("1.18.2-R0.1 (MC: 1.18.2)", true);
    }

    /** What the receiver gets from the line it types, colour codes stripped. */
    List<String> run(String receiver, String line) {
        int before = server.received(receiver).size();
        // Console lines are typed bare; a player's line gets a "Name: " prefix, so run("Steve",
        // "bx list") dispatches "Steve: bx list".
        server.dispatch(receiver.equals("CONSOLE") ? line : receiver + ": " + line);
        return since(receiver, before);
    }

    List<String> since(String receiver, int before) {
        List<String> received = server.received(receiver);
        return received.subList(before, received.size()).stream().map(ChatColor::stripColor).collect(Collectors.toList());
    }

    List<String> wait(String receiver, int seconds) {
        int before = server.received(receiver).size();
        // 20 ticks a second, as in startBroadcasting, so wait("Steve", 60) runs 1200 ticks.
        for (int i = 0; i < seconds * 20; i++) server.tick();
        return since(receiver, before);
    }

    File file(String name) {
        return new File(dir, "plugins/BroadcastX/" + name);
    }

    void write(String name, String text) throws IOException {
        // Making the folder lets a test write a file before start(); the plug-in then keeps that
        // file, because only missing files are copied.
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    void editFilesByHand() throws IOException {
        write("strings.yml", "broadcasts:\n  edited:\n    message: ['Edited']\n");
        // This reads the config.yml that start() wrote, so it must be called after start().
        write("config.yml", read("config.yml").replace("has been reloaded", "was reloaded"));
    }

    List<String> linesOnDisk(String broadcast) {
        // Reads the file fresh, not through the plug-in, to prove that the change was saved.
        return YamlConfiguration.loadConfiguration(file("strings.yml")).getStringList("broadcasts." + broadcast + ".message");
    }

    @Test
    void consoleShowsCommandsBroadcastsAndNames() throws Exception {
        start();
        assertTrue(run("CONSOLE", "bx").contains("----- BroadcastX Commands -----"));
        // The console has no player name, so %player_name% stays as typed.
        assertTrue(run("CONSOLE", "bx show").contains(WELCOME.replace("Steve", "%player_name%")));
        assertTrue(run("CONSOLE", "bx list").containsAll(List.of("➙ 'welcome'", "➙ 'rules'")));
    }

    @Test
    void createAndDeleteSaveStringsYml() throws Exception {
        start();
        assertTrue(run("CONSOLE", "bx create news").contains("[!] Created 'news'"));
        assertTrue(read("strings.yml").contains("news:"));
        assertTrue(run("CONSOLE", "bx create news").contains("[!] 'news' Already exists!"));
        // A missing name gives the usage line.
        assertTrue(run("CONSOLE", "bx create").contains("[BroadcastX] /bx create <name>"));
        assertTrue(run("Steve", "bx delete news").contains("[!] Deleted 'news'"));
        assertFalse(read("strings.yml").contains("news:"));
        assertTrue(run("CONSOLE", "bx delete news").contains("[!] 'news' doesn't exist!"));
        // A deleted name can be created again.
        assertTrue(run("Steve", "bx create news").contains("[!] Created 'news'"));
    }

    @Test
    void sendReachesAPlayerByPrefix() throws Exception {
        start();
        // "st" finds Steve by prefix, ignoring case, and the sent text keeps a space after its
        // last word.
        assertTrue(run("CONSOLE", "bx send st hello there").contains("[!] 'Steve' has received this message!"));
        assertEquals("hello there ", server.received("Steve").get(0));
        assertTrue(run("CONSOLE", "bx send bob hi").contains("[!] 'bob' is not online!!"));
        assertTrue(run("Steve", "bx send ALEX hi").contains("[!] 'Alex' has received this message!"));
        assertEquals(List.of("hi "), server.received("Alex"));
    }

    @Test
    void versionUsesHexColoursOnlyFrom116To118() throws Exception {
        start();
        server.dispatch("Steve: bx version");
        // The raw log is checked here because run() strips colour codes.
        assertTrue(server.received("Steve").get(0).startsWith("§8[§x§3§a§7§4§d§0§lB"));
        // 1.20.4 is outside 1.16 to 1.18, so the prefix falls back to a plain colour code.
        start("1.20.4-R0.1 (MC: 1.20.4)", true);
        assertEquals("[BroadcastX]You are using version 1.0", run("Steve", "bx version").get(0));
        assertTrue(server.received("Steve").get(0).startsWith("§8[§d§lBroadcastX"));
    }

    @Test
    void playerShowMatchesTheWholeNameAndListHovers() throws Exception {
        start();
        assertEquals(List.of(WELCOME, WELCOME.replace("Welcome, Steve!", "Type /help to get started.")), run("Steve", "bx show welcome"));
        // "elc" is inside "welcome" but is not the whole name, so it is refused.
        assertEquals(List.of("[!] This broadcast does not exist."), run("Steve", "bx show elc"));
        // In the list's hover, the broadcast's lines are shown joined by " | ".
        assertTrue(run("Steve", "bx list").contains("➙ 'welcome' [Hover To See Message]  (hover: Welcome, Steve! | Type /help to get started.)"));
    }

    @Test
    void permissionIsNeededAndUnknownWordsListCommands() throws Exception {
        start();
        assertEquals(List.of("[!] You do not have permission to do that!"), run("Alex", "bx list"));
        assertTrue(run("Steve", "bx nonsense").contains("----- BroadcastX Commands -----"));
    }

    @Test
    void timedBroadcastRotatesThroughEveryBroadcastForEveryPlayer() throws Exception {
        start();
        // Nothing arrives after 59 seconds, because the first run waits one full interval, like
        // every later one.
        assertEquals(List.of(), wait("Steve", 59));
        assertEquals(List.of(WELCOME, WELCOME.replace("Welcome, Steve!", "Type /help to get started.")), wait("Steve", 1));
        assertEquals(2, server.received("Alex").size());
        // Alex gets his own name, and the raw log still holds the colour code from &b.
        assertTrue(server.received("Alex").get(0).contains("Welcome, §bAlex"));
        assertTrue(wait("Steve", 60).get(0).startsWith("Please read the /rules."));
        // Only two broadcasts exist, so the third interval starts the rotation again with welcome.
        assertTrue(wait("Steve", 60).get(0).startsWith("Welcome, Steve!"));
    }

    @Test
    void timedBroadcastWithoutBroadcastsOrPlaceholderApi() throws Exception {
        // An empty broadcasts section gives no titles, so no timed broadcast is sent.
        write("strings.yml", "broadcasts: {}\n");
        start();
        assertEquals(List.of(), wait("Steve", 120));
        write("strings.yml", "broadcasts:\n  hi:\n    message: ['Hi %player_name%']\n");
        // Without PlaceholderAPI, the placeholder goes out as typed.
        start("1.18.2", false);
        assertEquals(List.of("Hi %player_name%"), wait("Steve", 60));
    }

    @Test
    void inGameReloadReadsEditedFilesAndRestartsTheTimerOnce() throws Exception {
        start();
        // After 90 seconds the old timer would fire again 30 seconds later; getting exactly one
        // "Edited" within 60 seconds shows that the old timer was cancelled and a single new one
        // started from the first broadcast.
        wait("Steve", 90);
        editFilesByHand();
        assertEquals("[!] BroadcastX was reloaded!", run("Steve", "bx reload").get(0));
        assertTrue(run("Steve", "bx list").contains("➙ 'edited' [Hover To See Message]  (hover: Edited)"));
        assertEquals(List.of("Edited"), wait("Steve", 60));
    }

    @Test
    void timedBroadcastIsPostedToTheDiscordWebhook() throws Exception {
        List<String> posted = new ArrayList<>();
        // Port 0 takes any free port; the handler records each body and answers 204 with no body.
        HttpServer discord = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        discord.createContext("/hook", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        discord.start();
        try {
            // Written before start(), because onEnable reads the webhook only once.
            write("config.yml", "broadcast-settings:\n  interval: 60\n  discord-support:\n    enable: true\n"
                    + "    webhook: http://127.0.0.1:" + discord.getAddress().getPort() + "/hook\n");
            start();
            wait("Steve", 60);
            // Exactly one post after one interval, with the welcome lines joined by \n, colours
            // stripped and the placeholder left as typed.
            assertEquals(List.of("{\"content\":\"Welcome, %player_name%!\\nType /help to get started.\"}"), posted);
        } finally {
            discord.stop(0);
        }
    }

    @Test
    void addlineAddsTheWordsAsTheLastLineAndSaves() throws Exception {
        start();
        assertTrue(run("Steve", "bx addline rules Be kind").contains("Be kind "));
        // The disk keeps the & codes, and the new line has the trailing space.
        assertEquals(List.of("&7Please read the &c/rules&7.", "Be kind "), linesOnDisk("rules"));
    }

    @Test
    void setlineReplacesALineAndSaves() throws Exception {
        start();
        run("Steve", "bx setline welcome 1 Have fun");
        // The line index starts at zero, so 1 replaces the second line.
        assertEquals(List.of("&#3a74d0Welcome, &b%player_name%&7!", "Have fun "), linesOnDisk("welcome"));
    }

    @Test
    void removelineRemovesALineAndSaves() throws Exception {
        start();
        run("Steve", "bx removeline welcome 0");
        assertEquals(List.of("&7Type &a/help &7to get started."), linesOnDisk("welcome"));
    }

    @Test
    void consoleReloadReadsEditedFilesForLaterCommandsAndTheTimer() throws Exception {
        start();
        editFilesByHand();
        assertEquals("[!] BroadcastX was reloaded!", run("CONSOLE", "bx reload").get(0));
        assertTrue(run("CONSOLE", "bx list").contains("➙ 'edited'"));
        // A console reload restarts the timer too, so the edited broadcast comes after one
        // interval.
        assertEquals(List.of("Edited"), wait("Steve", 60));
    }

    @Test
    void consoleVersionPrintsOnlyTheVersion() throws Exception {
        start();
        List<String> output = run("CONSOLE", "bx version");
        assertEquals("[BroadcastX]You are using version 1.0", output.get(0));
        // The console gets the version line but not the command list.
        assertFalse(output.contains("----- BroadcastX Commands -----"));
    }
}
