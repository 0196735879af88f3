// Bukkit API stand-in: an online player.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Player {

    String getName();

    boolean hasPermission(String permission);

    void sendMessage(String message);

    Location getLocation();
}
