// Stand-in for the Bukkit API (the Minecraft server is a host and is not rebuilt here): only the
// members that this plug-in calls, each handed on to the running Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    public static void setServer(Server server) { Bukkit.server = server; }

    public static String getVersion() { return server.getVersion(); }

    public static Player getPlayer(String name) { return server.getPlayer(name); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
