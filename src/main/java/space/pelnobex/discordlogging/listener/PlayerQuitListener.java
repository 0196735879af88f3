/*
 * Posts a red embed to the quit webhook each time a player leaves and logging.quit.enabled is
 * true. The embed is built on the event's thread and sent by a newly started thread, so the quit
 * handler does not wait for the request. On an IOException, online players holding the configured
 * view permission are told that PlayerQuit failed.
 */
package space.pelnobex.discordlogging.listener;

import java.awt.Color;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import space.pelnobex.discordlogging.Main;
import space.pelnobex.discordlogging.utils.WebhookAPI;

public class PlayerQuitListener implements Listener {

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (Main.yamlConfiguration.getBoolean("logging.quit.enabled")) {
            // The webhook URL is read from the shared config on every quit rather than cached.
            WebhookAPI webhookAPI = new WebhookAPI(Main.yamlConfiguration.getString("logging.quit.webhook_url"));
            webhookAPI.addEmbed(new WebhookAPI.EmbedObject()
                    .setTitle("Player left the Server.")
                    .setDescription("The Player **" + event.getPlayer().getName() + "** has left the Server.")
                    .setThumbnail("https://minotar.net/helm/" + event.getPlayer().getName() + "/100.png")
                    .setColor(Color.RED)
                    .setFooter("©️ Copyright maker.example • 2021", "https://minotar.net/helm/" + event.getPlayer().getName() + "/100.png"));
            webhookAPI.setTts(false);
            // Each quit starts its own thread; nothing pools or limits them.
            new Thread(() -> {
                try {
                    webhookAPI.execute();
                } catch (IOException ioException) {
                    // The permission node and message template are read from the config only when
                    // a failure occurs.
                    for (Player players : Bukkit.getOnlinePlayers()) {
                        if (players.hasPermission(Main.yamlConfiguration.getString("error.executeError.viewPermission"))) {
                            players.sendMessage(Main.yamlConfiguration.getString("error.executeError.message")
                                    .replaceAll("%prefix%", Main.yamlConfiguration.getString("prefix"))
                                    .replaceAll("%webhook%", "PlayerQuit")
                                    .replaceAll("&", "§"));
                        }
                    }
                }
            }).start();
        }
    }
}
