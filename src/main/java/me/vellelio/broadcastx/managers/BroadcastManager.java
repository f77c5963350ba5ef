package me.vellelio.broadcastx.managers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonObject;

import me.clip.placeholderapi.PlaceholderAPI;
import me.vellelio.broadcastx.BroadcastX;
import me.vellelio.broadcastx.configs.ConfigManager;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sends the timed broadcasts, one at a time in strings.yml order and round again, and builds the
 * hover and click events of a broadcast line.
 */
public class BroadcastManager {

    /** The running timer, set by BroadcastX.startBroadcasting(). */
    public BukkitTask task;
    private int next = 0;

    /**
     * Stops the running timer and starts the rotation again from the first broadcast. The reload
     * calls this just before BroadcastX.startBroadcasting(), so only one timer runs.
     */
    public void stopBroadcasting() {
        if (task != null) task.cancel();
        task = null;
        next = 0;
    }

    /** Sends the next broadcast to every online player, and to Discord when that is enabled. */
    public void sendNextBroadcast() {
        ConfigManager config = BroadcastX.getConfigManager();
        List<String> titles = config.getBroadcastTitles();
        if (titles.isEmpty()) return;
        if (next >= titles.size()) next = 0;
        String title = titles.get(next++);
        List<String> lines = config.getBroadcastMessagesList(title);
        List<String> hover = config.getBroadcastHoverList(title);
        String click = config.getBroadcastClick(title);

        for (Player player : Bukkit.getOnlinePlayers()){
            for (String line : lines){
                if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null)
                    line = PlaceholderAPI.setPlaceholders(player, line);
                TextComponent msg = new TextComponent(TextComponent.fromLegacyText(ConfigManager.applyFormat(line)));
                setHoverBroadcastEvent(msg, hover, player);
                setClickBroadcastEvent(msg, click);
                player.spigot().sendMessage(msg);
            }
        }

        if (BroadcastX.webhook != null && BroadcastX.getInstance().getConfig().getBoolean("broadcast-settings.discord-support.enable"))
            sendToDiscord(lines);
    }

    /** Posts the lines, joined by newlines and without colour codes, as a Discord webhook message. */
    private void sendToDiscord(List<String> lines) {
        JsonObject json = new JsonObject();
        json.addProperty("content", ChatColor.stripColor(ConfigManager.applyFormat(String.join("\n", lines))));
        try {
            HttpURLConnection connection = (HttpURLConnection) BroadcastX.webhook.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("User-Agent", "BroadcastX");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() >= 300)
                Bukkit.getConsoleSender().sendMessage("Discord webhook answered " + connection.getResponseCode());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the lines, joined by newlines and formatted, as the component's hover text. Placeholders
     * are set only for a player, and only when PlaceholderAPI is loaded. No lines: no hover.
     */
    public static void setHoverBroadcastEvent(TextComponent component, List<String> lines, Player player) {
        if (lines.isEmpty()) return;
        String hover = String.join("\n", lines);
        if (player != null && Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null)
            hover = PlaceholderAPI.setPlaceholders(player, hover);
        component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(TextComponent.fromLegacyText(ConfigManager.applyFormat(hover)))));
    }

    /** Opens the click value as a link; nothing when there is none. */
    public static void setClickBroadcastEvent(TextComponent component, String click) {
        if (click == null) return;
        component.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, click));
    }
}
