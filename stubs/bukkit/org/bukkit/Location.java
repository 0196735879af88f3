// Bukkit API stand-in: a position in the world.
package org.bukkit;

public class Location {

    private final double x;
    private final double y;
    private final double z;

    /**
     * Unlike Bukkit's constructor, this one takes no world.
     */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
