// Bukkit API stand-in: a class whose handlers receive events.
package org.bukkit.event;

public interface Listener {
}
