// Game server stand-in, see README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface implemented by the server software; here it is a class that also
 * loads plug-ins and turns console lines into events.
 */
public class Server {

    private record PlainEntity(EntityType getType, Location getLocation) implements Entity {
    }

    private record CreeperEntity(EntityType getType, Location getLocation, boolean isPowered) implements Creeper {
    }

    private record OnlinePlayer(String getName) implements Player {

        public boolean isOnline() {
            return true;
        }

        public void sendMessage(String message) {
            // A real player's message goes to the game client; here it is printed to standard
            // output with a "[to name]" prefix.
            System.out.println("[to " + getName + "] " + message);
        }
    }

    private final File pluginFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    final Map<String, Player> players = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final CommandSender console = message -> System.out.println(message);

    // Loads every jar in the plugin folder
    public Server(File pluginFolder) throws Exception {
        this.pluginFolder = pluginFolder;
        // Bukkit.setServer refuses a second server, but this assignment overwrites the first,
        // which lets each test build its own.
        Bukkit.server = this;
        for (World world : List.of(new World("world", World.Environment.NORMAL),
                new World("world_nether", World.Environment.NETHER), new World("world_the_end", World.Environment.THE_END))) {
            worlds.put(world.getName(), world);
        }
        File[] jars = pluginFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            load(jar);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.console(line);
        }
        server.stop();
    }

    // Enables the plug-in in a jar or a folder of classes, as its plugin.yml says
    @SuppressWarnings("unchecked")
    public void load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Map<String, String>> pluginCommands = (Map<String, Map<String, String>>) description.get("commands");
        if (pluginCommands != null) {
            pluginCommands.forEach((label, entry) -> commands.put(label, new PluginCommand(entry.get("usage"))));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, loader, name, new File(pluginFolder, name));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    // Answers one console line; a line it can't read gets one error line
    public void console(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> players.put(words[1], new OnlinePlayer(words[1]));
                case "explode" -> explode(EntityType.valueOf(words[1]), location(words, 2), words.length > 6 && words[6].equals("powered"));
                case "blockexplode" -> {
                    Block block = new Block(Material.valueOf(words[1]), location(words, 2));
                    BlockExplodeEvent event = new BlockExplodeEvent(block, around(block.getLocation()));
                    fire(event, () -> event.blockList().size() + " blocks destroyed");
                }
                case "click" -> {
                    Player player = Objects.requireNonNull(players.get(words[1]), "no player " + words[1] + " online");
                    Block block = new Block(Material.valueOf(words[3]), location(words, 4));
                    fire(new PlayerInteractEvent(player, Action.valueOf(words[2]), block), () -> "allowed");
                }
                default -> command(words);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e.getMessage());
        }
    }

    // The entity primes; unless that is cancelled it explodes
    private void explode(EntityType type, Location location, boolean powered) {
        Entity entity = type == EntityType.CREEPER ? new CreeperEntity(type, location, powered) : new PlainEntity(type, location);
        ExplosionPrimeEvent prime = new ExplosionPrimeEvent(entity, 4);
        if (!fire(prime, () -> "radius " + prime.getRadius())) {
            List<Block> blocks = prime.getRadius() == 0 ? new ArrayList<>() : around(location);
            EntityExplodeEvent event = new EntityExplodeEvent(entity, blocks, 1);
            fire(event, () -> event.blockList().size() + " blocks destroyed, yield " + event.getYield());
        }
    }

    // Fires the event and prints what came of it; true when it was cancelled
    private boolean fire(Event event, Supplier<String> result) {
        pluginManager.callEvent(event);
        System.out.println(event.getClass().getSimpleName() + ": " + (event.isCancelled() ? "cancelled" : result.get()));
        return event.isCancelled();
    }

    private void command(String[] words) {
        PluginCommand command = Objects.requireNonNull(commands.get(words[0]), "unknown command " + words[0]);
        if (!command.getExecutor().onCommand(console, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            console.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    // WORLD X Y Z from words[at] on
    private Location location(String[] words, int at) {
        World world = Objects.requireNonNull(worlds.get(words[at]), "no world " + words[at]);
        return new Location(world, Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]), Integer.parseInt(words[at + 3]));
    }

    // The six stone blocks next to a spot
    private List<Block> around(Location at) {
        // A Bukkit explosion picks its blocks from the blast power and each block's resistance;
        // this list ignores both.
        List<Block> blocks = new ArrayList<>();
        for (int[] d : new int[][] {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}}) {
            blocks.add(new Block(Material.STONE, new Location(at.getWorld(), at.getBlockX() + d[0], at.getBlockY() + d[1], at.getBlockZ() + d[2])));
        }
        return blocks;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }
}
