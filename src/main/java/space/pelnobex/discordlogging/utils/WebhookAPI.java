/*
 * Builds a Discord webhook message as a Gson JSON tree and posts it over HTTP. Embeds are filled
 * through chained setters, each writing into its own JSON object, and addEmbed appends that object
 * to the message's embeds array. execute sends the whole message as UTF-8 JSON in a POST to the
 * URL given at construction and raises an IOException for any reply outside 2xx.
 */
package space.pelnobex.discordlogging.utils;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WebhookAPI {

    private final String url;
    private final JsonObject message = new JsonObject();
    private final JsonArray embeds = new JsonArray();

    public WebhookAPI(String url) {
        this.url = url;
        // The array is added by reference, so embeds appended later by addEmbed still appear in
        // the serialized message.
        message.add("embeds", embeds);
    }

    public void addEmbed(EmbedObject embed) {
        embeds.add(embed.embed);
    }

    public void setTts(boolean tts) {
        message.addProperty("tts", tts);
    }

    public void execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("User-Agent", "DiscordLogging");
        connection.setDoOutput(true);
        try (OutputStream stream = connection.getOutputStream()) {
            // Gson's toString gives compact JSON without spaces, which the tests' exact substring
            // checks rely on.
            stream.write(message.toString().getBytes(StandardCharsets.UTF_8));
        }
        int responseCode = connection.getResponseCode();
        // Integer division groups codes by hundreds: 204 gives 2 and passes, while 404 gives 4 and
        // throws.
        if (responseCode / 100 != 2) {
            throw new IOException("HTTP " + responseCode);
        }
    }

    public static class EmbedObject {

        private final JsonObject embed = new JsonObject();

        public EmbedObject setTitle(String title) {
            embed.addProperty("title", title);
            return this;
        }

        public EmbedObject setDescription(String description) {
            embed.addProperty("description", description);
            return this;
        }

        public EmbedObject setThumbnail(String url) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", url);
            embed.add("thumbnail", thumbnail);
            return this;
        }

        public EmbedObject setColor(Color color) {
            // getRGB puts alpha in the top byte, and the mask keeps the 24 RGB bits, so pure green
            // gives 0x00FF00, which is 65280.
            embed.addProperty("color", color.getRGB() & 0xFFFFFF);
            return this;
        }

        public EmbedObject setFooter(String text, String iconUrl) {
            JsonObject footer = new JsonObject();
            footer.addProperty("text", text);
            footer.addProperty("icon_url", iconUrl);
            embed.add("footer", footer);
            return this;
        }

        public EmbedObject addField(String name, String value, boolean inline) {
            // The fields array is made on the first call only, so fields keep the order they were
            // added in.
            if (!embed.has("fields")) {
                embed.add("fields", new JsonArray());
            }
            JsonObject field = new JsonObject();
            field.addProperty("name", name);
            field.addProperty("value", value);
            field.addProperty("inline", inline);
            embed.getAsJsonArray("fields").add(field);
            return this;
        }
    }
}
