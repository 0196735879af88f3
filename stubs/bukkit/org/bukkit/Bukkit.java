// Bukkit API stand-in: the server's static entry point.
package org.bukkit;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public final class Bukkit {

    private static final PluginManager pluginManager = new SimplePluginManager();
    private static final ConsoleCommandSender consoleSender = message -> System.out.println(message);
    private static final Collection<Player> onlinePlayers = new CopyOnWriteArrayList<>();

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    /**
     * Unlike Bukkit's read-only view, this stub returns a mutable list callers fill.
     */
    public static Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }
}
