// Stand-in for the Bukkit API's PluginManager.
package org.bukkit.plugin;

public interface PluginManager {

    /** Returns the loaded plug-in of that name, or null. */
    Plugin getPlugin(String name);
}
