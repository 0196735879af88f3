package space.pelnobex.discordlogging;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ListenerTest {

    private static final List<String> bodies = new ArrayList<>();
    private static final CraftPlayer alex = new CraftPlayer("Alex", "discordlogging.executerror");
    private static final CraftPlayer steve = new CraftPlayer("Steve");
    private static String webhooks;

    @BeforeAll
    static void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/1/token") ? 204 : 404, -1);
            exchange.close();
        });
        server.start();
        webhooks = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/webhooks/";
        new File("plugins/DiscordLogging/config.yml").delete();
        new Main().onEnable();
        for (String job : new String[] {"join", "quit", "chat", "death"}) {
            Main.yamlConfiguration.set("logging." + job + ".webhook_url", webhooks + "1/token");
        }
        Bukkit.getOnlinePlayers().add(alex);
        Bukkit.getOnlinePlayers().add(steve);
    }

    private static String send(Object event) {
        bodies.clear();
        Bukkit.getPluginManager().callEvent(event);
        assertEquals(1, bodies.size());
        return bodies.get(0);
    }

    @Test
    void joinSendsGreenEmbed() {
        String body = send(new PlayerJoinEvent(alex));
        assertTrue(body.contains("{\"title\":\"Player joined the Server.\",\"description\":\"The Player **Alex** has joined the Server.\","
                + "\"thumbnail\":{\"url\":\"https://minotar.net/helm/Alex/100.png\"},\"color\":65280,"), body);
    }

    @Test
    void quitSendsRedEmbed() {
        String body = send(new PlayerQuitEvent(steve));
        assertTrue(body.contains("\"title\":\"Player left the Server.\"") && body.contains("\"color\":16711680"), body);
    }

    @Test
    void chatIsSentOnlyWhenEnabledWithTheMessageIntact() {
        bodies.clear();
        Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(alex, "hi"));
        assertTrue(bodies.isEmpty());
        Main.yamlConfiguration.set("logging.chat.enabled", true);
        JsonObject field = JsonParser.parseString(send(new AsyncPlayerChatEvent(alex, "say \"hi\" \\ there"))).getAsJsonObject()
                .getAsJsonArray("embeds").get(0).getAsJsonObject().getAsJsonArray("fields").get(0).getAsJsonObject();
        assertEquals("Content:", field.get("name").getAsString());
        assertEquals("```say \"hi\" \\ there```", field.get("value").getAsString());
    }

    @Test
    void deathSendsTheLocation() {
        steve.setLocation(new Location(1.5, 70, -3));
        String body = send(new PlayerDeathEvent(steve));
        assertTrue(body.contains("\"title\":\"Player died.\"") && body.contains("{\"name\":\"Location:\",\"value\":\"1.5 70.0 -3.0\","), body);
    }

    @Test
    void failureIsShownToPlayersWithThePermission() {
        for (String webhookUrl : new String[] {webhooks + "2/unknown", "Your Webhook URL"}) {
            Main.yamlConfiguration.set("logging.join.webhook_url", webhookUrl);
            String output = MainTest.console(() -> Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(steve)));
            assertTrue(output.contains("[Alex] §8[§9DiscordLogging§8] §cThe webhook PlayerJoin cannot be executed."), output);
            assertFalse(output.contains("[Steve]"), output);
        }
        Main.yamlConfiguration.set("logging.join.webhook_url", webhooks + "1/token");
    }
}
