// Stand-in for the Minecraft server: loads the plug-in of plugin.yml and turns console lines into player events.
package org.bukkit.craftbukkit;

import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class Main {

    private static final String USAGE = "Use: join NAME [PERMISSION...], chat NAME TEXT, death NAME X Y Z, quit NAME or stop";

    /**
     * Unlike CraftBukkit, which starts a full server, this only enables the class named in
     * plugin.yml and turns console lines into player events.
     */
    public static void main(String[] args) throws Exception {
        Map<String, Object> description = new Yaml().load(Main.class.getResourceAsStream("/plugin.yml"));
        Plugin plugin = (Plugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        Scanner console = new Scanner(System.in);
        String line;
        while (console.hasNextLine() && !(line = console.nextLine().trim()).equals("stop")) {
            run(line.split(" +", 3));
        }
        plugin.onDisable();
    }

    private static void run(String[] words) {
        if (words.length < 2 || !words[0].matches("join|chat|death|quit")) {
            System.out.println(USAGE);
            return;
        }
        String rest = words.length > 2 ? words[2] : "";
        CraftPlayer player = (CraftPlayer) Bukkit.getOnlinePlayers().stream()
                .filter(online -> online.getName().equals(words[1])).findFirst().orElse(null);
        if (words[0].equals("join")) {
            player = new CraftPlayer(words[1], rest.isEmpty() ? new String[0] : rest.split(" +"));
            Bukkit.getOnlinePlayers().add(player);
            Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
        } else if (player == null) {
            System.out.println("Player not online: " + words[1]);
        } else if (words[0].equals("quit")) {
            Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
            Bukkit.getOnlinePlayers().remove(player);
        } else if (words[0].equals("chat") && !rest.isEmpty()) {
            Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(player, rest));
        } else if (words[0].equals("death") && rest.matches("(-?\\d+(\\.\\d+)? +){2}-?\\d+(\\.\\d+)?")) {
            String[] position = rest.split(" +");
            player.setLocation(new Location(Double.parseDouble(position[0]), Double.parseDouble(position[1]), Double.parseDouble(position[2])));
            Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(player));
        } else {
            System.out.println(USAGE);
        }
    }
}
