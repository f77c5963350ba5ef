// Stand-in for the Bukkit API's CommandSender, with the chat-component part under spigot().
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);

    Spigot spigot();

    class Spigot {

        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException("Not supported by this sender");
        }
    }
}
