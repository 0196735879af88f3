/*
 * Sends each chat message to the chat webhook as an embed when logging.chat.enabled is true.
 * Unlike the other listeners, it calls execute directly on the thread that delivers the chat event
 * instead of starting a new one. If the request throws an IOException, every online player with
 * the configured view permission is told that AsyncPlayerChat failed.
 */
package space.pelnobex.discordlogging.listener;

import java.awt.Color;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import space.pelnobex.discordlogging.Main;
import space.pelnobex.discordlogging.utils.WebhookAPI;

public class AsyncPlayerChatListener implements Listener {

    @EventHandler
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        if (Main.yamlConfiguration.getBoolean("logging.chat.enabled")) {
            WebhookAPI webhookAPI = new WebhookAPI(Main.yamlConfiguration.getString("logging.chat.webhook_url"));
            webhookAPI.addEmbed(new WebhookAPI.EmbedObject()
                    .setTitle("New Message has been sent.")
                    .setDescription("The Player **" + event.getPlayer().getName() + "** has sent a message.")
                    .addField("Content:", "```" + event.getMessage() + "```", true)
                    .setThumbnail("https://minotar.net/helm/" + event.getPlayer().getName() + "/100.png")
                    .setColor(Color.GREEN)
                    .setFooter("©️ Copyright maker.example • 2021", "https://minotar.net/helm/" + event.getPlayer().getName() + "/100.png"));
            webhookAPI.setTts(false);
            try {
                webhookAPI.execute();
            } catch (IOException ioException) {
                // The permission node and the message are both read from the config at the moment
                // of each failure.
                for (Player players : Bukkit.getOnlinePlayers()) {
                    if (players.hasPermission(Main.yamlConfiguration.getString("error.executeError.viewPermission"))) {
                        players.sendMessage(Main.yamlConfiguration.getString("error.executeError.message")
                                .replaceAll("%prefix%", Main.yamlConfiguration.getString("prefix"))
                                .replaceAll("%webhook%", "AsyncPlayerChat")
                                .replaceAll("&", "§"));
                    }
                }
            }
        }
    }
}
