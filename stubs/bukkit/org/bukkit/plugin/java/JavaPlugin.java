// Bukkit API stand-in: the base class of a plug-in written in Java.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
}
