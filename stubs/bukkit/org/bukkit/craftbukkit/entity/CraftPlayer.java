// Stand-in for the Minecraft server: an online player whose messages are printed.
package org.bukkit.craftbukkit.entity;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

    private final String name;
    private final List<String> permissions;
    private Location location = new Location(0, 0, 0);

    public CraftPlayer(String name, String... permissions) {
        this.name = name;
        this.permissions = Arrays.asList(permissions);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only listed names count here; Bukkit also grants permissions through operator status and
        // defaults.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
