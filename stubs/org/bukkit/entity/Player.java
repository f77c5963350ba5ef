// Stand-in for the Bukkit API's Player: only what this plug-in uses, which CommandSender holds.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
