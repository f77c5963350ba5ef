// Stand-in for the Minecraft server, a host that is not rebuilt here. It does the host's part for
// this plug-in and no more: loads it from plugin.yml on the classpath, registers its commands and
// aliases, runs each line of standard input as a console command ("bx list") or as a named
// player's ("Steve: bx list"), runs the plug-in's timers at 20 ticks a second and prints every
// message with the name of its receiver. "stop", or the end of the input, stops it.
//
// Settings, as system properties: server.version (what Bukkit.getVersion() returns),
// server.placeholderapi (true when the PlaceholderAPI plug-in counts as loaded), server.players
// (the online players, comma separated) and server.ops (those of them that are operators).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    private final File root;
    private final String version;
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Console console = new Console();
    private final List<Task> tasks = new ArrayList<>();
    private Map<?, ?> permissions = Map.of();
    private long currentTick;

    /** The plug-in's data folder is made under root. */
    public StandInServer(File root, String version, boolean placeholderApi, List<String> playerNames, Collection<String> ops) {
        this.root = root;
        this.version = version;
        if (placeholderApi) plugins.put("PlaceholderAPI", () -> "PlaceholderAPI");
        for (String name : playerNames) players.put(name, new OnlinePlayer(name, ops.contains(name)));
    }

    /** Loads the plug-in that plugin.yml names, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException {
        Bukkit.setServer(this);
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        File dataFolder = new File(root, "plugins/" + name);
        dataFolder.mkdirs();
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new PluginDescriptionFile(name, String.valueOf(yml.get("version")), (String) yml.get("main")), dataFolder);
        permissions = (Map<?, ?>) yml.getOrDefault("permissions", Map.of());
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        declared.forEach((commandName, info) -> {
            PluginCommand command = new PluginCommand(commandName, String.valueOf(info.getOrDefault("usage", "")));
            commands.put(commandName.toLowerCase(), command);
            for (Object alias : (List<?>) info.getOrDefault("aliases", List.of())) commands.put(((String) alias).toLowerCase(), command);
        });
        plugins.put(name, plugin);
        System.out.println("Enabling " + name + " v" + plugin.getDescription().getVersion() + " on " + version);
        plugin.onEnable();
    }

    /** Runs one line of input: a command, with "Name: " in front for a player's. */
    public void dispatch(String line) {
        List<String> words = new ArrayList<>(Arrays.asList(line.trim().split("\\s+")));
        CommandSender sender = console;
        String first = words.get(0).replaceFirst(":$", "");
        if (!first.equals(words.get(0)) && players.containsKey(first)) {
            sender = players.get(first);
            words.remove(0);
        }
        if (words.isEmpty() || words.get(0).isEmpty()) return;
        String label = words.remove(0).replaceFirst("^/", "");
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            command.execute(sender, label, words.toArray(new String[0]));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage(ChatColor.RED + "An internal error occurred while running this command");
        }
    }

    /** Advances the clock by one tick and runs the timers that are due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                task.nextRun += task.period;
                task.runnable.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    /** Everything that a player, or CONSOLE, has received so far, colour codes kept. */
    public List<String> received(String name) {
        return name.equals(console.getName()) ? console.received : players.get(name).received;
    }

    @Override
    public String getVersion() { return version; }

    @Override
    public Player getPlayer(String name) {
        OnlinePlayer found = null;
        for (OnlinePlayer player : players.values()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())
                    && (found == null || player.getName().length() < found.getName().length())) found = player;
        }
        return found;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return players.values(); }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public PluginManager getPluginManager() { return plugins::get; }

    @Override
    public BukkitScheduler getScheduler() {
        return (plugin, runnable, delay, period) -> {
            Task task = new Task(runnable, currentTick + Math.max(1, delay), Math.max(1, period));
            tasks.add(task);
            return task;
        };
    }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    private static class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }

    /** A receiver that records and prints what it is sent; a component also shows its hover and click. */
    private abstract static class Receiver implements CommandSender {
        final List<String> received = new ArrayList<>();
        private final String name;

        Receiver(String name) { this.name = name; }

        @Override
        public String getName() { return name; }

        @Override
        public void sendMessage(String message) {
            received.add(message);
            System.out.println("[" + name + "] " + ChatColor.stripColor(message));
        }

        @Override
        public Spigot spigot() {
            return new Spigot() {
                @Override
                public void sendMessage(BaseComponent component) {
                    String text = component.toLegacyText();
                    if (component.getHoverEvent() != null) {
                        text += "  (hover: " + BaseComponent.toLegacyText(component.getHoverEvent().getValue()).replace("\n", " | ") + ")";
                    }
                    if (component.getClickEvent() != null) text += "  (click: " + component.getClickEvent().getValue() + ")";
                    Receiver.this.sendMessage(text);
                }
            };
        }
    }

    private static class Console extends Receiver implements ConsoleCommandSender {
        Console() { super("CONSOLE"); }

        @Override
        public boolean hasPermission(String name) { return true; }
    }

    private class OnlinePlayer extends Receiver implements Player {
        private final boolean op;

        OnlinePlayer(String name, boolean op) {
            super(name);
            this.op = op;
        }

        /** As plugin.yml's permissions give it: default true, false, op or "not op" (op when unset). */
        @Override
        public boolean hasPermission(String name) {
            Object permission = permissions.get(name);
            Object byDefault = permission instanceof Map ? ((Map<?, ?>) permission).get("default") : null;
            switch (String.valueOf(byDefault)) {
                case "true": return true;
                case "false": return false;
                case "not op": return !op;
                default: return op;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> names = Arrays.asList(System.getProperty("server.players", "Steve,Alex").split(","));
        List<String> ops = Arrays.asList(System.getProperty("server.ops", "Steve").split(","));
        StandInServer server = new StandInServer(new File("."), System.getProperty("server.version", "1.18.2-R0.1 (MC: 1.18.2)"),
                Boolean.getBoolean("server.placeholderapi"), names, ops);
        server.start();
        for (String name : names) System.out.println(name + " is online" + (ops.contains(name) ? ", an operator" : ""));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) return;
                server.dispatch(line);
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
