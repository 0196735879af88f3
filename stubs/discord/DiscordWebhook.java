// Stand-in for Discord's webhook endpoint: prints each message posted to /api/webhooks/ID/TOKEN.
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class DiscordWebhook {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any ID and token pair is accepted here, where Discord rejects unknown webhooks.
            if (exchange.getRequestMethod().equals("POST") && path.matches("/api/webhooks/[^/]+/[^/]+")) {
                System.out.println("POST " + path + "\n" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }
}
