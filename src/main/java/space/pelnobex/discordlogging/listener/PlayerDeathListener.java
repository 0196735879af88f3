/*
 * Posts an embed to the death webhook whenever a player dies and logging.death.enabled is true,
 * including where the player died. The embed is built on the event's thread. A newly started
 * thread then runs the HTTP request, so the event handler does not wait for it. On an IOException
 * that thread messages every online player holding the configured view permission.
 */
package space.pelnobex.discordlogging.listener;

import java.awt.Color;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

import space.pelnobex.discordlogging.Main;
import space.pelnobex.discordlogging.utils.WebhookAPI;

public class PlayerDeathListener implements Listener {

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (event.getEntity() instanceof Player) {
            if (Main.yamlConfiguration.getBoolean("logging.death.enabled")) {
                WebhookAPI webhookAPI = new WebhookAPI(Main.yamlConfiguration.getString("logging.death.webhook_url"));
                webhookAPI.addEmbed(new WebhookAPI.EmbedObject()
                        .setTitle("Player died.")
                        .setDescription("The Player **" + event.getEntity().getName() + "** has died.")
                        .setThumbnail("https://minotar.net/helm/" + event.getEntity().getName() + "/100.png")
                        .addField("Location:", event.getEntity().getLocation().getX() + " " + event.getEntity().getLocation().getY() + " " + event.getEntity().getLocation().getZ(), true)
                        .setColor(Color.RED)
                        .setFooter("©️ Copyright maker.example • 2021", "https://minotar.net/helm/" + event.getEntity().getName() + "/100.png"));
                webhookAPI.setTts(false);
                // A new thread is started for each death; none are pooled, joined or limited.
                new Thread(() -> {
                    try {
                        webhookAPI.execute();
                    } catch (IOException ioException) {
                        // Failure notices are sent from the worker thread, naming PlayerDeath.
                        for (Player players : Bukkit.getOnlinePlayers()) {
                            if (players.hasPermission(Main.yamlConfiguration.getString("error.executeError.viewPermission"))) {
                                players.sendMessage(Main.yamlConfiguration.getString("error.executeError.message")
                                        .replaceAll("%prefix%", Main.yamlConfiguration.getString("prefix"))
                                        .replaceAll("%webhook%", "PlayerDeath")
                                        .replaceAll("&", "§"));
                            }
                        }
                    }
                }).start();
            }
        }
    }
}
