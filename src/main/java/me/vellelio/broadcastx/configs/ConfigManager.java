package me.vellelio.broadcastx.configs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.vellelio.broadcastx.BroadcastX;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads config.yml, strings.yml and donation.yml through the objects handed in, on every call, so
 * a reload into the same objects shows at once. Each broadcast is a section under "broadcasts" in
 * strings.yml with a message list, a hover list and a click link.
 */
public class ConfigManager {

    private static final Pattern HEX_COLOUR = Pattern.compile("&(#[0-9a-fA-F]{6})");

    private final FileConfiguration config;
    private final FileConfiguration strings;
    private final FileConfiguration donation;

    public ConfigManager(FileConfiguration config, FileConfiguration strings, FileConfiguration donation) {
        this.config = config;
        this.strings = strings;
        this.donation = donation;
    }

    public String getPluginReloadMessage() {
        return applyFormat(config.getString("messages.plugin-reload"));
    }

    public String getNoPermissionMessage() {
        return applyFormat(config.getString("messages.no-permission"));
    }

    /** The broadcast names, in file order; empty when there are none. */
    public List<String> getBroadcastTitles() {
        ConfigurationSection broadcasts = strings.getConfigurationSection("broadcasts");
        return broadcasts == null ? new ArrayList<>() : new ArrayList<>(broadcasts.getKeys(false));
    }

    public List<String> getBroadcastTitle() {
        return getBroadcastTitles();
    }

    public List<String> getBroadcastMessagesList(String name) {
        return strings.getStringList("broadcasts." + name + ".message");
    }

    public List<String> getBroadcastHoverList(String name) {
        return strings.getStringList("broadcasts." + name + ".hover");
    }

    public String getBroadcastClick(String name) {
        return strings.getString("broadcasts." + name + ".click");
    }

    /** Adds a broadcast with no lines and saves strings.yml. */
    public void createBroadcastTitle(String name) {
        strings.set("broadcasts." + name + ".message", new ArrayList<String>());
        saveStrings();
    }

    public void deleteBroadcastTitle(String name) {
        strings.set("broadcasts." + name, null);
        saveStrings();
    }

    private void saveStrings() {
        try {
            strings.save(BroadcastX.stringsFile);
        } catch (IOException e){
            e.printStackTrace();
            Bukkit.getConsoleSender().sendMessage("Couldn't save strings.yml properly!");
        }
    }

    /** Turns "&#rrggbb" into a hex colour and "&" codes into colour codes. */
    public static String applyFormat(String text) {
        String hex = HEX_COLOUR.matcher(text).replaceAll(match -> ChatColor.of(match.group(1)).toString());
        return ChatColor.translateAlternateColorCodes('&', hex);
    }
}
