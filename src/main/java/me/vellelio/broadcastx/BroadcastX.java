package me.vellelio.broadcastx;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import me.vellelio.broadcastx.commands.BXCommand;
import me.vellelio.broadcastx.configs.ConfigManager;
import me.vellelio.broadcastx.managers.BroadcastManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class. It keeps the loaded files, the ConfigManager built from them, the
 * BroadcastManager and the Discord webhook in static fields, which BXCommand reads and reassigns
 * on reload.
 */
public class BroadcastX extends JavaPlugin {

    public static ConfigManager config;
    public static FileConfiguration stringsConfig;
    public static FileConfiguration donationConfig;
    public static File stringsFile;
    public static File donationFile;
    public static URL webhook;
    public static BroadcastManager manager;
    private static BroadcastX instance;

    @Override
    public void onEnable() {
        instance = this;
        // The files are copied from the jar only when they are missing from the data folder.
        saveDefaultConfig();
        stringsFile = new File(getDataFolder(), "strings.yml");
        donationFile = new File(getDataFolder(), "donation.yml");
        if (!stringsFile.exists()) saveResource("strings.yml", false);
        if (!donationFile.exists()) saveResource("donation.yml", false);
        stringsConfig = YamlConfiguration.loadConfiguration(stringsFile);
        donationConfig = YamlConfiguration.loadConfiguration(donationFile);

        if (getConfig().getBoolean("broadcast-settings.discord-support.enable")){
            try {
                webhook = new URL(Objects.requireNonNull(getConfig().getString("broadcast-settings.discord-support.webhook")));
            } catch (MalformedURLException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        // BXCommand reads the ConfigManager when it is constructed, so this is built first.
        config = new ConfigManager(getConfig(), stringsConfig, donationConfig);
        manager = new BroadcastManager();
        getCommand("broadcastx").setExecutor(new BXCommand());
        startBroadcasting();
    }

    public static BroadcastX getInstance() {
        return instance;
    }

    public static ConfigManager getConfigManager() {
        return config;
    }

    /**
     * Starts the timer that sends the next broadcast every broadcast-settings.interval seconds
     * (20 ticks a second). A running timer is stopped first with manager.stopBroadcasting().
     */
    public static void startBroadcasting() {
        long ticks = instance.getConfig().getInt("broadcast-settings.interval") * 20L;
        manager.task = Bukkit.getScheduler().runTaskTimer(instance, manager::sendNextBroadcast, ticks, ticks);
    }
}
