/*
 * Sets the plugin up on enable: it fills the shared static YAML configuration with defaults, then
 * either writes them to the config file or overwrites them from it, registers the four event
 * listeners and can print webhook status lines to the console. The listeners read their switches,
 * URLs and templates from Main.yamlConfiguration on every event. They are registered only after
 * loadConfig has settled the configuration.
 */
package space.pelnobex.discordlogging;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import space.pelnobex.discordlogging.listener.AsyncPlayerChatListener;
import space.pelnobex.discordlogging.listener.PlayerDeathListener;
import space.pelnobex.discordlogging.listener.PlayerJoinListener;
import space.pelnobex.discordlogging.listener.PlayerQuitListener;

public class Main extends JavaPlugin {

    private static File file = new File("plugins//DiscordLogging//config.yml");
    /**
     * Read once when the class is initialised and shared with all listeners; loadConfig then
     * overwrites its keys with defaults and, if the file existed, reads it again.
     */
    public static YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
    /**
     * Set when the plugin object is constructed, before loadConfig can create the file, so it
     * records whether a config was already there at startup.
     */
    boolean configFileExists = file.exists();

    @Override
    public void onEnable() {
        loadConfig();
        loadCommands();
        loadListener();
        if (yamlConfiguration.getBoolean("info.showWebhookStatus")) {
            checkWebhooks();
        }
    }

    @Override
    public void onDisable() {
    }

    private void loadConfig() {
        // Every default is set unconditionally, replacing anything read at class initialisation;
        // values from an existing file come back only through the load further down.
        yamlConfiguration.set("prefix", "&8[&9DiscordLogging&8]");

        yamlConfiguration.set("info.showWebhookStatus", true);

        yamlConfiguration.set("message.webhookStatus.message", "%prefix% &7The webhook %webhook% &7is %status%&7.");
        yamlConfiguration.set("message.webhookStatus.enabled", "&aenabled");
        yamlConfiguration.set("message.webhookStatus.disabled", "&cdisabled");

        yamlConfiguration.set("error.executeError.viewPermission", "discordlogging.executerror");
        yamlConfiguration.set("error.executeError.message", "%prefix% &cThe webhook %webhook% cannot be executed.");

        yamlConfiguration.set("logging.join.enabled", true);
        yamlConfiguration.set("logging.join.webhook_url", "Your Webhook URL");

        yamlConfiguration.set("logging.quit.enabled", true);
        yamlConfiguration.set("logging.quit.webhook_url", "Your Webhook URL");

        yamlConfiguration.set("logging.chat.enabled", false);
        yamlConfiguration.set("logging.chat.webhook_url", "Your Webhook URL");

        yamlConfiguration.set("logging.death.enabled", true);
        yamlConfiguration.set("logging.death.webhook_url", "Your Webhook URL");

        // Defaults are saved on first start; an existing file replaces them on load.
        if (!configFileExists) {
            try {
                // If saving fails, the stack trace is printed and the plugin keeps running on the
                // in-memory defaults.
                yamlConfiguration.save(file);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        } else {
            try {
                // Runs after the defaults were set, so the file's values win; a malformed file
                // prints its exception and enabling continues.
                yamlConfiguration.load(file);
            } catch (IOException | InvalidConfigurationException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    private void loadCommands() {
    }

    private void loadListener() {
        // Each listener checks its own logging switch on every event, so all four are registered
        // whatever the config says.
        final PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new PlayerJoinListener(), this);
        pluginManager.registerEvents(new PlayerQuitListener(), this);
        pluginManager.registerEvents(new AsyncPlayerChatListener(), this);
        pluginManager.registerEvents(new PlayerDeathListener(), this);
    }

    /**
     * Prints one console line for the join switch and one for the quit switch, filling the
     * webhookStatus template. With the defaults the join line becomes §8[§9DiscordLogging§8] §7The
     * webhook PlayerJoin §7is §aenabled§7. This is because & is swapped for § only after the
     * placeholders are filled, which also converts the codes inside the prefix and status texts.
     */
    private void checkWebhooks() {
        if (yamlConfiguration.getBoolean("logging.join.enabled")) {
            Bukkit.getConsoleSender().sendMessage(yamlConfiguration.getString("message.webhookStatus.message")
                    .replaceAll("%prefix%", yamlConfiguration.getString("prefix"))
                    .replaceAll("%webhook%", "PlayerJoin")
                    .replaceAll("%status%", yamlConfiguration.getString("message.webhookStatus.enabled"))
                    .replaceAll("&","§"));
        } else {
            Bukkit.getConsoleSender().sendMessage(yamlConfiguration.getString("message.webhookStatus.message")
                    .replaceAll("%prefix%", yamlConfiguration.getString("prefix"))
                    .replaceAll("%webhook%", "PlayerJoin")
                    .replaceAll("%status%", yamlConfiguration.getString("message.webhookStatus.disabled"))
                    .replaceAll("&","§"));
        }

        if (yamlConfiguration.getBoolean("logging.quit.enabled")) {
            Bukkit.getConsoleSender().sendMessage(yamlConfiguration.getString("message.webhookStatus.message")
                    .replaceAll("%prefix%", yamlConfiguration.getString("prefix"))
                    .replaceAll("%webhook%", "PlayerQuit")
                    .replaceAll("%status%", yamlConfiguration.getString("message.webhookStatus.enabled"))
                    .replaceAll("&","§"));
        } else {
            Bukkit.getConsoleSender().sendMessage(yamlConfiguration.getString("message.webhookStatus.message")
                    .replaceAll("%prefix%", yamlConfiguration.getString("prefix"))
                    .replaceAll("%webhook%", "PlayerQuit")
                    .replaceAll("%status%", yamlConfiguration.getString("message.webhookStatus.disabled"))
                    .replaceAll("&","§"));
        }
    }
}
