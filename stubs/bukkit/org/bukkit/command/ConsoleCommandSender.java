// Bukkit API stand-in: the server console.
package org.bukkit.command;

public interface ConsoleCommandSender {

    void sendMessage(String message);
}
