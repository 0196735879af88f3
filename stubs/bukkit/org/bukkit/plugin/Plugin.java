// Bukkit API stand-in: a plug-in the server loads.
package org.bukkit.plugin;

public interface Plugin {

    void onEnable();

    void onDisable();
}
