// Stand-in for the Bukkit API's FileConfiguration: loads and saves a configuration as a whole file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

    protected FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** Replaces every value with the file's; a missing file throws FileNotFoundException. */
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (InputStream in = new FileInputStream(file)) {
            loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public void load(String file) throws IOException, InvalidConfigurationException {
        load(new File(file));
    }

    public void save(File file) throws IOException {
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public abstract String saveToString();
}
