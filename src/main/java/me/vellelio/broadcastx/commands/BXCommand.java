/*
 * Handles the broadcastx command for players and the console. The first argument picks a
 * subcommand: reload the plugin's three YAML configurations, list or preview broadcasts, create or
 * delete a broadcast, edit a broadcast's message lines in strings.yml, or send a formatted message
 * to one player. A sender that is not a player first goes through a console-only switch for
 * reload, show, create, delete, send and list. Any other console subcommand, and every player
 * command, continues to the main switch, which first checks the bx.command permission. Both paths
 * share the config field and the static state on BroadcastX: a reload rebuilds BroadcastX.config,
 * copies it into the field and restarts the broadcast timer, so later commands read the new
 * settings. Previews are built as TextComponents, given hover and click actions through
 * BroadcastManager, and sent through the Spigot chat API.
 */
package me.vellelio.broadcastx.commands;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import me.clip.placeholderapi.PlaceholderAPI;
import me.vellelio.broadcastx.BroadcastX;
import me.vellelio.broadcastx.configs.ConfigManager;
import me.vellelio.broadcastx.managers.BroadcastManager;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Bukkit calls onCommand for each use of a command routed to this executor. The class keeps no
 * state beyond its two fields, and every subcommand reads broadcast data through the shared config
 * field.
 */
public class BXCommand  implements CommandExecutor {

    /**
     * This is read once, when the executor is constructed. Reassigning BroadcastX.config during an
     * in-game or console reload does not change this field, so both reloads also point it at the
     * new instance.
     */
    ConfigManager config = BroadcastX.getConfigManager();
    /**
     * The running plugin instance, looked up by its class through Bukkit. It is used here to reach
     * config.yml, the data folder and the plugin description.
     */
    public final BroadcastX bx = BroadcastX.getPlugin(BroadcastX.class);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console check runs before the permission check and the command-name check. So
        // reload, show, create, delete, send and list from the console skip both of them.
        if (!(sender instanceof Player)){
            if (args.length == 0){
                unknownCommand(sender);
                // Returning here keeps an empty console command out of the main handler and its
                // permission check.
                return true;
            }else
                switch (args[0].toLowerCase()){

                    // The console reload builds fresh YamlConfiguration objects for strings and
                    // donation and reloads config.yml. As the in-game reload does, it rebuilds
                    // BroadcastX.config and restarts the timer. A bad file is logged and gives an
                    // empty configuration instead of throwing.
                    case "reload":
                        // config.yml is reloaded first, so the discord settings read just below
                        // and the new ConfigManager both see its fresh values.
                        bx.reloadConfig();
                        // loadConfiguration returns new objects, so the static fields are replaced
                        // rather than updated in place. Code that still holds the old objects
                        // keeps their old contents.
                        BroadcastX.stringsConfig = YamlConfiguration.loadConfiguration(BroadcastX.stringsFile);
                        BroadcastX.donationConfig = YamlConfiguration.loadConfiguration(BroadcastX.donationFile);
                        // The webhook is touched only when discord support is on. With it off,
                        // BroadcastX.webhook keeps whatever value it already had.
                        if (bx.getConfig().getBoolean("broadcast-settings.discord-support.enable")){
                            try {
                                // If discord support is enabled but the webhook key is absent,
                                // requireNonNull throws NullPointerException. The catch below
                                // handles both, so a missing key or a
                                // malformed URL just logs the trace and leaves BroadcastX.webhook
                                // at its previous value.
                                BroadcastX.webhook = new URL(Objects.requireNonNull(bx.getConfig().getString("broadcast-settings.discord-support.webhook")));
                            } catch (MalformedURLException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        // The ConfigManager is rebuilt from the three freshly loaded
                        // configurations. It has to come after the loads above, or it would wrap
                        // the old data.
                        BroadcastX.config = new ConfigManager(bx.getConfig(), BroadcastX.stringsConfig, BroadcastX.donationConfig);
                        config = BroadcastX.config;
                        // The stop and start calls come after BroadcastX.config has been replaced.
                        // Anything startBroadcasting reads from BroadcastX.config is therefore
                        // already the reloaded instance.
                        BroadcastX.manager.stopBroadcasting();
                        BroadcastX.startBroadcasting();
                        // The reload message comes from the new ConfigManager, so a change to its
                        // text in the reloaded files shows on this same reload.
                        sender.sendMessage(config.getPluginReloadMessage());
                        // Returning true stops Bukkit printing the command's usage text after the
                        // reload message.
                        return true;

                    // From the console, show ignores any further arguments and always prints every
                    // broadcast. Previewing a single broadcast by name exists only on the player
                    // path.
                    case "show":
                        sendList(sender);
                        return true;

                    case "create":
                        // Exactly one name is accepted. /bx create sale works, but /bx create big
                        // sale has three arguments and gets the usage line instead.
                        if (args.length == 2) {
                            String name = args[1];
                            // An existing name is refused, so createBroadcastTitle is never called
                            // for a title the check already finds.
                            if (!config.getBroadcastTitle().contains(name)){
                                config.createBroadcastTitle(name);
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &7Created &a'" + name + "'"));
                            }else sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + name + "' &7Already exists!"));
                        }else sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx create <name>"));
                        return true;

                    case "delete":
                        if (args.length == 2) {
                            String name = args[1];
                            // The deletion runs only for a name the existence check finds.
                            // Otherwise the sender is told and nothing changes.
                            if (config.getBroadcastTitle().contains(name)){
                                config.deleteBroadcastTitle(name);
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &7Deleted &a'" + name + "'"));
                            }else sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + name + "' &7doesn't exist!"));
                        }else sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx <delete> <name>"));
                        return true;

                    case "send":
                        if (args.length >= 3){
                            // Bukkit.getPlayer looks up an online player by name and returns null
                            // when none matches; the else branch below reports that case.
                            Player target = Bukkit.getPlayer(args[1]);
                            StringBuilder builder = new StringBuilder();
                            // For /bx send Steve hello world, args is [send, Steve, hello, world].
                            // The words from index 2 on are joined as "hello world " with a
                            // trailing space, because a space follows every word.
                            for (int i = 2; i < args.length; i++) {
                                builder.append(args[i]).append(" ");
                            }
                            String msg = builder.toString();
                            if (target != null){
                                // The text goes through ConfigManager.applyFormat, the same
                                // formatting the plugin uses for its own messages, before the
                                // target receives it.
                                target.sendMessage(ConfigManager.applyFormat(msg));
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &a'" + target.getName() + "' &7has received this message!"));
                            }else {
                                sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + args[1] + "' &7is not online!!"));
                            }
                            return true;
                        }
                        // too few arguments: falls through to the list

                    case "list":
                        sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7List Of Broadcast Strings:"));
                        // The console list prints each title as a plain line, without the hover
                        // component that the player list attaches.
                        for (String s : config.getBroadcastTitles()) {
                            sender.sendMessage(ConfigManager.applyFormat("&7➙ &2'" +s + "'"));
                        }
                        return true;

                    default:
                        // unknown console subcommands continue to the main handler below
                        break;
                }
        }
        // Console subcommands not handled above also reach this point. Version, addline, setline
        // and removeline from the console therefore go through the permission check and the switch
        // below.
        if (command.getName().equalsIgnoreCase("broadcastx")){
            // A sender without bx.command gets only the configured no-permission message, and no
            // subcommand runs.
            if (!sender.hasPermission("bx.command")){
                noPermission(sender);
                return true;
            }

            if (args.length == 0){
                unknownCommand(sender);
                return true;
            }else
                switch (args[0].toLowerCase()){

                    case "reload":

                        try {
                            // The in-game reload loads the files into the existing configuration
                            // objects, where the console path creates new ones. If parsing fails,
                            // the trace is printed and the remaining reload steps still run.
                            bx.getConfig().load(bx.getDataFolder() + "/config.yml");
                        } catch (IOException | InvalidConfigurationException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Each file is loaded inside its own try, so a failure in one does not
                            // stop the others. The console line is printed next to the trace.
                            BroadcastX.stringsConfig.load(BroadcastX.stringsFile);
                        } catch (IOException | InvalidConfigurationException e){
                            e.printStackTrace();
                            Bukkit.getConsoleSender().sendMessage("Couldn't save strings.yml properly!");
                        }

                        try {
                            BroadcastX.donationConfig.load(BroadcastX.donationFile);
                        } catch (IOException | InvalidConfigurationException e){
                            e.printStackTrace();
                            Bukkit.getConsoleSender().sendMessage("Couldn't save donation.yml properly!");
                        }

                        if (bx.getConfig().getBoolean("broadcast-settings.discord-support.enable")){
                            try {
                                // The same rule applies as on the console path: a missing webhook
                                // key is caught too, and like a malformed URL keeps the
                                // previous webhook.
                                BroadcastX.webhook = new URL(Objects.requireNonNull(bx.getConfig().getString("broadcast-settings.discord-support.webhook")));
                            } catch (MalformedURLException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        // This is built from BroadcastX.getInstance().getConfig() rather than
                        // bx.getConfig(). The config field is then pointed at the new instance, so
                        // the rest of this executor uses it.
                        BroadcastX.config = new ConfigManager(BroadcastX.getInstance().getConfig(), BroadcastX.stringsConfig, BroadcastX.donationConfig);
                        config = BroadcastX.config;
                        BroadcastX.manager.stopBroadcasting();
                        // Here the reload message is sent before the timer restarts, whereas the
                        // console path sends it after the restart.
                        sender.sendMessage(config.getPluginReloadMessage());

                        BroadcastX.startBroadcasting();
                        break;

                    case "version":
                        // The 1.16, 1.17 and 1.18 branches all send the same prefixed text; any
                        // other server version gets the shorter BroadcastX prefix. The test is a
                        // substring check on Bukkit.getVersion(), so a version string that
                        // contains 1.18.2 takes the 1.18 branch.
                        if (Bukkit.getVersion().contains("1.16"))
                            sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8]&7You are using version &b" + bx.getDescription().getVersion()));
                        else if (Bukkit.getVersion().contains("1.17"))
                            sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8]&7You are using version &b" + bx.getDescription().getVersion()));
                        else if (Bukkit.getVersion().contains("1.18"))
                            sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8]&7You are using version &b" + bx.getDescription().getVersion()));
                        else  sender.sendMessage(ConfigManager.applyFormat("&8[&d&lBroadcastX&8]&7You are using version &b" + bx.getDescription().getVersion()));
                        break;

                    case "show":
                        // The branch depends on the argument count. With only "show", every
                        // broadcast is listed. With a name, only that broadcast is previewed. With
                        // more than two arguments, the full list is sent instead.
                        if (args.length == 1){
                            sendList(sender);
                        }else if (args.length == 2){
                            String broadcastName = args[1];
                            for (String broadcastTitle : config.getBroadcastTitles()){
                                // This is an exact match on the title, so "sale" does not match
                                // "summersale". Only the first matching title in
                                // getBroadcastTitles order is shown, and then the method returns.
                                if (broadcastTitle.equals(broadcastName)){
                                    // Each line of the matched broadcast is sent as its own
                                    // component, and every one carries that broadcast's hover
                                    // lines and click action.
                                    for (String broadcastMessages : config.getBroadcastMessagesList(broadcastTitle)){
                                        // Placeholders are filled in only when PlaceholderAPI is
                                        // loaded and the sender is a player. The console sees the
                                        // placeholders unreplaced.
                                        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null){
                                            if (sender instanceof Player)
                                                broadcastMessages = PlaceholderAPI.setPlaceholders((Player)sender, broadcastMessages);
                                        }

                                        // The line is formatted first, and fromLegacyText then
                                        // parses the result into styled components. The hover and
                                        // click actions are set on the wrapping component
                                        // afterwards.
                                        TextComponent msg = new TextComponent(TextComponent.fromLegacyText(ConfigManager.applyFormat(broadcastMessages)));

                                        // A player sender is passed to setHoverBroadcastEvent; the
                                        // console passes null instead.
                                        if (sender instanceof Player){
                                            BroadcastManager.setHoverBroadcastEvent(msg, config.getBroadcastHoverList(broadcastTitle), (Player) sender);
                                        }else {
                                            BroadcastManager.setHoverBroadcastEvent(msg, config.getBroadcastHoverList(broadcastTitle), null);
                                        }

                                        BroadcastManager.setClickBroadcastEvent(msg, config.getBroadcastClick(broadcastTitle));

                                        sender.spigot().sendMessage(msg);
                                    }
                                    return true;
                                }
                            }
                            // This is reached only when no title matched the given name exactly.
                            sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &7This broadcast does not exist."));
                            return true;
                        }else{
                            sendList(sender);
                        }
                        break;

                    case "create":
                        // This works like the console create, except that the usage line depends
                        // on the server version.
                        if (args.length == 2) {
                            String name = args[1];
                            if (!config.getBroadcastTitle().contains(name)){
                                config.createBroadcastTitle(name);
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &7Created &a'" + name + "'"));
                            }else sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + name + "' &7Already exists!"));
                        }else{
                            if (Bukkit.getVersion().contains("1.16"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx create <name>"));
                            else if (Bukkit.getVersion().contains("1.17"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx create <name>"));
                            else if (Bukkit.getVersion().contains("1.18"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx create <name>"));
                            else  sender.sendMessage(ConfigManager.applyFormat("&8[&d&lBroadcastX&8] &7/bx create <name>"));
                        }
                        break;

                    case "delete":
                        if (args.length == 2) {
                            String name = args[1];
                            if (config.getBroadcastTitle().contains(name)){
                                config.deleteBroadcastTitle(name);
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &7Deleted &a'" + name + "'"));
                            }else sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + name + "' &7doesn't exist!"));
                        }else sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx <delete> <name>"));
                        break;

                    case "addline":
                        // The text is every word from args[2] on. It is added as the last line of
                        // the broadcast's message list, and strings.yml is saved.
                        if (args.length >= 3){
                            String name = args[1];
                            StringBuilder builder = new StringBuilder();
                            // For /bx addline sale Big deal today, the text "Big deal today " with
                            // a trailing space is appended to broadcasts.sale.message.
                            for (int i = 2; i < args.length; i++) {
                                builder.append(args[i]).append(" ");
                            }
                            String msg = builder.toString();

                            // The title must exist. Otherwise nothing is read or written, and the
                            // sender is told.
                            if (config.getBroadcastTitle().contains(name)){
                                // The list is read from broadcasts.<name>.message in
                                // stringsConfig, changed, written back and saved to strings.yml.
                                // No new ConfigManager is built here, unlike in reload.
                                List<String> lines = BroadcastX.stringsConfig.getStringList("broadcasts." + name + ".message");
                                lines.add(msg);
                                BroadcastX.stringsConfig.set("broadcasts." + name + ".message", lines);
                                try {
                                    // A failed save is only logged, and the sender still gets the
                                    // success message below.
                                    BroadcastX.stringsConfig.save(BroadcastX.stringsFile);
                                } catch (IOException e){
                                    e.printStackTrace();
                                    Bukkit.getConsoleSender().sendMessage("Couldn't save strings.yml properly!");
                                }
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &7Successfully added a new line:"));
                                sender.sendMessage(ConfigManager.applyFormat(msg));
                            }else sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + name + "' &7Doesn't exists!"));
                        }else{
                            if (Bukkit.getVersion().contains("1.16"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx addline <nameID> <text>"));
                            else if (Bukkit.getVersion().contains("1.17"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx addline <nameID> <text>"));
                            else if (Bukkit.getVersion().contains("1.18"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx addline <nameID> <text>"));
                            else  sender.sendMessage(ConfigManager.applyFormat("&8[&d&lBroadcastX&8] &7/bx addline <nameID> <text>"));
                        }
                        break;

                    case "setline":
                        // The new text is every word from args[3] on.
                        if (args.length >= 4){
                            String name = args[1];
                            // A non-numeric line number throws NumberFormatException, which is not
                            // left to Bukkit: the catch below tells the sender.
                            int line;
                            try {
                                // Line numbers are zero-based indexes into the message list. For
                                // lines [A, B, C], /bx setline sale 1 New replaces B.
                                line = Integer.parseInt(args[2]);
                            } catch (NumberFormatException e){
                                sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + args[2] + "' &7Isn't a line number!"));
                                // This break leaves the switch, so the method still returns true
                                // and nothing is written.
                                break;
                            }
                            StringBuilder builder = new StringBuilder();
                            // The words from index 3 on form the new text. /bx setline sale 0
                            // Hello there gives "Hello there " with a trailing space.
                            for (int i = 3; i < args.length; i++) {
                                builder.append(args[i]).append(" ");
                            }
                            String msg = builder.toString();

                            if (config.getBroadcastTitle().contains(name)){
                                List<String> lines = BroadcastX.stringsConfig.getStringList("broadcasts." + name + ".message");
                                // List.set needs 0 <= line < size. For a three-line list, a line
                                // of 3 or -1 makes it throw IndexOutOfBoundsException from here.
                                lines.set(line, msg);
                                BroadcastX.stringsConfig.set("broadcasts." + name + ".message", lines);
                                try {
                                    BroadcastX.stringsConfig.save(BroadcastX.stringsFile);
                                } catch (IOException e){
                                    e.printStackTrace();
                                    Bukkit.getConsoleSender().sendMessage("Couldn't save strings.yml properly!");
                                }
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &7Successfully set line &a" + line + " &7To:"));
                                sender.sendMessage(ConfigManager.applyFormat(msg));
                            }else sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + name + "' &7Doesn't exists!"));
                        }else{
                            if (Bukkit.getVersion().contains("1.16"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx setline <nameID> <line> <text>"));
                            else if (Bukkit.getVersion().contains("1.17"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx setline <nameID> <line> <text>"));
                            else if (Bukkit.getVersion().contains("1.18"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx setline <nameID> <line> <text>"));
                            else  sender.sendMessage(ConfigManager.applyFormat("&8[&d&lBroadcastX&8] &7/bx setline <nameID> <line> <text>"));
                        }
                        break;

                    case "removeline":
                        // Exactly three arguments are accepted: removeline, the name and the line
                        // number. Any extra words get the usage line.
                        if (args.length == 3){
                            String name = args[1];
                            // The line number is parsed the same way as in setline, so non-numeric
                            // input is reported.
                            int line;
                            try {
                                line = Integer.parseInt(args[2]);
                            } catch (NumberFormatException e){
                                sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + args[2] + "' &7Isn't a line number!"));
                                // As in setline, break skips the edit, and the method still
                                // returns true.
                                break;
                            }

                            if (config.getBroadcastTitle().contains(name)){
                                List<String> lines = BroadcastX.stringsConfig.getStringList("broadcasts." + name + ".message");
                                lines.remove(line);
                                BroadcastX.stringsConfig.set("broadcasts." + name + ".message", lines);
                                try {
                                    BroadcastX.stringsConfig.save(BroadcastX.stringsFile);
                                } catch (IOException e){
                                    e.printStackTrace();
                                    Bukkit.getConsoleSender().sendMessage("Couldn't save strings.yml properly!");
                                }
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &7Successfully removed line &a" + line));
                            }else sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + name + "' &7Doesn't exists!"));
                        }else{
                            if (Bukkit.getVersion().contains("1.16"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx removeline <nameID> <line>"));
                            else if (Bukkit.getVersion().contains("1.17"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx removeline <nameID> <line>"));
                            else if (Bukkit.getVersion().contains("1.18"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx removeline <nameID> <line>"));
                            else  sender.sendMessage(ConfigManager.applyFormat("&8[&d&lBroadcastX&8] &7/bx removeline <nameID> <line>"));
                        }
                        break;

                    case "send":
                        if (args.length >= 3){
                            // The target lookup and the message building follow the console send,
                            // from index 2 on with a trailing space.
                            Player target = Bukkit.getPlayer(args[1]);
                            StringBuilder builder = new StringBuilder();
                            for (int i = 2; i < args.length; i++) {
                                builder.append(args[i]).append(" ");
                            }
                            String msg = builder.toString();
                            if (target != null){
                                target.sendMessage(ConfigManager.applyFormat(msg));
                                sender.sendMessage(ConfigManager.applyFormat("&a[&l!&a] &a'" + target.getName() + "' &7has received this message!"));
                            }else {
                                sender.sendMessage(ConfigManager.applyFormat("&c[&l!&c] &c'" + args[1] + "' &7is not online!!"));
                            }
                            // Returning true after delivery keeps Bukkit's usage message back.
                            return true;
                        }else{
                            if (Bukkit.getVersion().contains("1.16"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx send <player> <message>"));
                            else if (Bukkit.getVersion().contains("1.17"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx send <player> <message>"));
                            else if (Bukkit.getVersion().contains("1.18"))
                                sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7/bx send <player> <message>"));
                            else  sender.sendMessage(ConfigManager.applyFormat("&8[&d&lBroadcastX&8] &7/bx send <player> <message>"));
                        }
                        // after the usage message, falls through to the list

                    case "list":
                        // The version test chooses the header prefix in the same way as the
                        // version subcommand.
                        if (Bukkit.getVersion().contains("1.16"))
                            sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7List Of Broadcast Strings:"));
                        else if (Bukkit.getVersion().contains("1.17"))
                            sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7List Of Broadcast Strings:"));
                        else if (Bukkit.getVersion().contains("1.18"))
                            sender.sendMessage(ConfigManager.applyFormat("&8[&#3a74d0&lB&#506fce&lr&#666acb&lo&#7c65c9&la&#9260c7&ld&#a75ac4&lc&#bd55c2&la&#d350bf&ls&#e94bbd&lt&#fe46bb&lX&8] &7List Of Broadcast Strings:"));
                        else  sender.sendMessage(ConfigManager.applyFormat("&8[&d&lBroadcastX&8] &7List Of Broadcast Strings:"));
                        // Each title becomes one line whose hover shows that broadcast's message
                        // lines. The separate hover list used by show is not used here.
                        for (String s : config.getBroadcastTitles()) {
                            TextComponent msg = new TextComponent(TextComponent.fromLegacyText(ConfigManager.applyFormat("&7➙ &d'" +s + "' &7[Hover To See Message]")));
                            // Only players reach this case. From the console, list and send are
                            // handled in the console switch, which returns before this point, and
                            // the cast below relies on that.
                            assert sender instanceof Player;
                            BroadcastManager.setHoverBroadcastEvent(msg, config.getBroadcastMessagesList(s), (Player) sender);
                            sender.spigot().sendMessage(msg);
                        }
                        break;

                    default:
                        // An unknown subcommand, including one passed on from the console switch,
                        // gets the help listing.
                        unknownCommand(sender);
                        break;
                }
           // Every case that breaks ends here. Returning true stops Bukkit printing the usage
           // text registered for the command.
           return true;
        }
        // This runs only for a command other than broadcastx that is routed to this executor.
        // Bukkit then shows its usage text.
        return false;
    }

    /**
     * Prints the help listing, which is sent both for a bare /bx and for any unknown subcommand.
     */
    private void unknownCommand(CommandSender sender){
        sender.sendMessage(ConfigManager.applyFormat("&8&m-----&f &f&lBroadcastX Commands &8&m-----"));
        sender.sendMessage(ConfigManager.applyFormat("&6/bx &7show <name>"));
        sender.sendMessage(ConfigManager.applyFormat("&6/bx &7delete <name>"));
        sender.sendMessage(ConfigManager.applyFormat("&6/bx &7reload"));
        sender.sendMessage(ConfigManager.applyFormat("&6/bx &7list"));
        sender.sendMessage(ConfigManager.applyFormat("&6/bx &7version"));
        sender.sendMessage(ConfigManager.applyFormat(""));
        sender.sendMessage(ConfigManager.applyFormat("&6/bx addline <name> <text>"));
        sender.sendMessage(ConfigManager.applyFormat("&6/bx setline <name> <line> <text>"));
        sender.sendMessage(ConfigManager.applyFormat("&6/bx removeline <name> <line> <text>"));
    }

    /**
     * The message is read through the config field, so after either reload it comes from the
     * rebuilt ConfigManager.
     */
    private void noPermission(CommandSender sender){
        sender.sendMessage(config.getNoPermissionMessage());
    }

    /**
     * Sends every line of every broadcast between two rule lines, each as its own component with
     * its broadcast's hover and click. For example, broadcasts with 2 and 3 lines give 5
     * components. The per-line steps are the same as in the single-broadcast preview under show.
     */
    public void sendList(CommandSender sender){
        sender.sendMessage(ConfigManager.applyFormat("&8&m-----------------------"));
        for (String broadcastTitle : config.getBroadcastTitles()){
            for (String broadcastMessages : config.getBroadcastMessagesList(broadcastTitle)){
                // As in show, placeholders are filled in only for a player sender and only when
                // PlaceholderAPI is loaded.
                if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null){
                    if (sender instanceof Player)
                        broadcastMessages = PlaceholderAPI.setPlaceholders((Player)sender, broadcastMessages);
                }

                TextComponent message = new TextComponent(TextComponent.fromLegacyText(ConfigManager.applyFormat(broadcastMessages)));

                if (sender instanceof Player){
                    BroadcastManager.setHoverBroadcastEvent(message, config.getBroadcastHoverList(broadcastTitle), (Player) sender);
                }else {
                    BroadcastManager.setHoverBroadcastEvent(message, config.getBroadcastHoverList(broadcastTitle), null);
                }

                // The click action comes from the same broadcast as the hover, so all lines of one
                // broadcast share the same hover and click.
                BroadcastManager.setClickBroadcastEvent(message, config.getBroadcastClick(broadcastTitle));

                sender.spigot().sendMessage(message);
            }
        }
        sender.sendMessage(ConfigManager.applyFormat("&8&m-----------------------"));
    }

}
