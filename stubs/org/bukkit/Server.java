// Stand-in for the Bukkit API's Server: only the members that Bukkit hands on and JavaPlugin calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    String getVersion();

    /** Finds an online player whose name starts with the given one, ignoring case. */
    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    PluginCommand getPluginCommand(String name);
}
