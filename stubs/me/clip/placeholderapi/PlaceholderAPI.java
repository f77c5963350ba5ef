// Stand-in for the PlaceholderAPI plug-in's entry point: only the call that this plug-in makes,
// and only the %player_name% placeholder.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private PlaceholderAPI() {}

    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
