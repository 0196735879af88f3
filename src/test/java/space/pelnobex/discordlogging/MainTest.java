/*
 * Tests Main's start-up: writing the default config on first start, keeping an existing file
 * unchanged, and printing each webhook's status unless the file turns that off. Each test begins
 * without a config file, and console captures what an action prints to System.out.
 */
package space.pelnobex.discordlogging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    private final Path file = Paths.get("plugins/DiscordLogging/config.yml");

    static String console(Runnable action) {
        PrintStream standardOutput = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Autoflush pushes each printed line into the buffer before it is read.
        System.setOut(new PrintStream(output, true));
        action.run();
        System.setOut(standardOutput);
        return output.toString();
    }

    @BeforeEach
    void removeConfig() throws IOException {
        Files.deleteIfExists(file);
    }

    @Test
    void firstStartWritesDefaultsAndPrintsStatus() throws IOException {
        String output = console(() -> new Main().onEnable());
        assertTrue(output.contains("§8[§9DiscordLogging§8] §7The webhook PlayerJoin §7is §aenabled§7."), output);
        assertTrue(Files.readString(file).contains("chat:\n    enabled: false\n    webhook_url: Your Webhook URL"));
    }

    @Test
    void existingConfigIsKeptAndDecidesTheStatus() throws IOException {
        console(() -> new Main().onEnable());
        // Only join is flipped, so the second start must take its status from the file and leave
        // the edited text as written.
        String config = Files.readString(file).replace("join:\n    enabled: true", "join:\n    enabled: false");
        Files.writeString(file, config);
        String output = console(() -> new Main().onEnable());
        assertTrue(output.contains("PlayerJoin §7is §cdisabled") && output.contains("PlayerQuit §7is §aenabled"), output);
        assertEquals(config, Files.readString(file));
        // A file with only showWebhookStatus false must silence every status line.
        Files.writeString(file, "info:\n  showWebhookStatus: false\n");
        assertEquals("", console(() -> new Main().onEnable()));
    }
}
