/*
 * Tests the plug-in's listeners end to end against a local HTTP server that queues each posted
 * body and answers 204 for paths ending in /1/token and 404 for all others. Setup deletes any
 * saved config, enables Main, points the four webhook URLs at that server and puts two players
 * online, only Alex holding the error permission. The queues, players and configuration are static
 * and shared, so a setting one test changes stays for the tests after it.
 */
package space.pelnobex.discordlogging;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ListenerTest {

    private static final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private static final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private static final CraftPlayer alex = player("Alex", "discordlogging.executerror");
    private static final CraftPlayer steve = player("Steve");
    private static String webhooks;

    @BeforeAll
    static void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // The reply waits on this lock, and the join test holds it while reading, so no
            // response can reach the plug-in before the event call returns.
            synchronized (bodies) {
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/1/token") ? 204 : 404, -1);
            }
            exchange.close();
        });
        server.start();
        webhooks = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/webhooks/";
        // Removing the file makes onEnable write fresh defaults.
        new File("plugins/DiscordLogging/config.yml").delete();
        new Main().onEnable();
        for (String job : new String[] {"join", "quit", "chat", "death"}) {
            Main.yamlConfiguration.set("logging." + job + ".webhook_url", webhooks + "1/token");
        }
        Bukkit.getOnlinePlayers().add(steve);
        Bukkit.getOnlinePlayers().add(alex);
    }

    private static CraftPlayer player(String name, String... permissions) {
        return new CraftPlayer(name, permissions) {
            @Override
            public void sendMessage(String message) {
                messages.add(name + ": " + message);
            }
        };
    }

    private static String send(Object event) {
        // Clearing drops bodies from earlier events; take then waits for the next post and fails
        // after five seconds.
        bodies.clear();
        Bukkit.getPluginManager().callEvent(event);
        return assertTimeoutPreemptively(Duration.ofSeconds(5), bodies::take);
    }

    @Test
    void joinSendsGreenEmbedWithoutWaitingForTheWebhook() {
        // With the server's reply stalled, send finishes only if the join handler does not wait
        // for the webhook's response; a blocking handler hits the timeout.
        synchronized (bodies) {
            String body = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> send(new PlayerJoinEvent(alex)));
            assertTrue(body.contains("{\"title\":\"Player joined the Server.\",\"description\":\"The Player **Alex** has joined the Server.\","
                    + "\"thumbnail\":{\"url\":\"https://minotar.net/helm/Alex/100.png\"},\"color\":65280,"), body);
        }
    }

    @Test
    void quitSendsRedEmbed() {
        String body = send(new PlayerQuitEvent(steve));
        // 16711680 is 0xFF0000, pure red.
        assertTrue(body.contains("\"title\":\"Player left the Server.\"") && body.contains("\"color\":16711680"), body);
    }

    @Test
    void chatIsSentOnlyWhenEnabledWithTheMessageIntact() {
        bodies.clear();
        Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(alex, "hi"));
        // Chat logging starts disabled, so this event must post nothing.
        assertTrue(bodies.isEmpty());
        Main.yamlConfiguration.set("logging.chat.enabled", true);
        String body = send(new AsyncPlayerChatEvent(alex, "say \"hi\" \\ there"));
        // The quote and backslash must arrive JSON-escaped inside the code-block backticks.
        assertTrue(body.contains("{\"name\":\"Content:\",\"value\":\"```say \\\"hi\\\" \\\\ there```\""), body);
    }

    @Test
    void deathSendsTheLocation() {
        steve.setLocation(new Location(1.5, 70, -3));
        String body = send(new PlayerDeathEvent(steve));
        // Coordinates print as doubles, so 70 shows as 70.0 and -3 as -3.0.
        assertTrue(body.contains("\"title\":\"Player died.\"") && body.contains("{\"name\":\"Location:\",\"value\":\"1.5 70.0 -3.0\","), body);
    }

    @Test
    void failureIsShownToPlayersWithThePermission() {
        // A URL the server answers with 404 and the untouched default text must both give the same
        // error, sent only to Alex.
        for (String webhookUrl : new String[] {webhooks + "2/unknown", "Your Webhook URL"}) {
            Main.yamlConfiguration.set("logging.join.webhook_url", webhookUrl);
            Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(steve));
            assertEquals("Alex: §8[§9DiscordLogging§8] §cThe webhook PlayerJoin cannot be executed.", assertTimeoutPreemptively(Duration.ofSeconds(5), messages::take));
        }
        // Restores the join URL so later tests reach the 204 path again.
        Main.yamlConfiguration.set("logging.join.webhook_url", webhooks + "1/token");
    }
}
