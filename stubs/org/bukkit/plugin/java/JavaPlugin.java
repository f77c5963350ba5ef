// Stand-in for the Bukkit API's JavaPlugin: the server creates the main class, calls init, then
// onEnable. config.yml and the other resources are saved from the plug-in's jar (its classpath).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();

    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
        plugins.put(getClass(), this);
    }

    public void onEnable() {}

    @Override
    public String getName() { return description.getName(); }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return dataFolder; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder into a new configuration object. */
    public void reloadConfig() {
        // Unlike Bukkit, which also sets the jar's config.yml as defaults, this stub loads only
        // the data-folder file, so keys missing there get no jar defaults.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        if (out.exists() && !replace) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("No resource " + resourcePath);
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PluginCommand getCommand(String name) {
        return Bukkit.getServer().getPluginCommand(name);
    }

    /**
     * Returns null when no instance of that class was initialised, where Bukkit throws
     * IllegalStateException.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        return clazz.cast(plugins.get(clazz));
    }
}
