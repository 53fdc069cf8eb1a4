/*
 * Blocks or defuses explosions on a Bukkit server according to the plugin config. loadConfig reads
 * the config into the fields that every event handler shares, so onEnable calls it before it
 * registers the handlers. Entity explosions and explosion priming are matched by entity type name
 * against one list, and block explosions and risky right-clicks on beds and respawn anchors
 * against another, all limited to whitelisted worlds. A matched event is either cancelled outright
 * or stripped of block or entity damage, and entity and block explosions can also notify the
 * listed admins or the console.
 */
package com.dradavo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class DradaVo extends JavaPlugin implements Listener {

    private FileConfiguration config;
    private Logger logger;
    /**
     * Entries are compared with the enum names from EntityType.toString() and Material.toString(),
     * so they must match those names exactly, in upper case.
     */
    private List<String> blockedEntityExplosions;
    private List<String> blockedBlockExplosions;
    private List<String> worldWhitelist;
    private boolean preventAllExplosions;
    /**
     * When true, a matched explosion event is cancelled outright; when false, preventBlockDamage
     * and preventEntityDamage choose which partial measures are applied instead.
     */
    private boolean cancelEvents;
    private boolean preventBlockDamage;
    private boolean preventEntityDamage;
    private boolean notifyAdmins;
    /**
     * Supports the %explosion_type% and %location% placeholders and & color codes, all resolved in
     * sendNotification.
     */
    private String notificationMessage;
    private boolean logToConsole;
    private boolean debugMode;

    @Override
    public void onEnable() {
        // Save default config if it doesn't exist
        saveDefaultConfig();
        config = getConfig();
        logger = getLogger();

        // Load configuration values
        loadConfig();

        // Register events
        getServer().getPluginManager().registerEvents(this, this);

        logger.info("DradaVo has been enabled!");
        
        // Runs after loadConfig, so the logged lists already include any defaults it filled in.
        if (preventAllExplosions) {
            logger.info("ALL explosions are being prevented!");
        } else {
            if (!blockedEntityExplosions.isEmpty()) {
                logger.info("Preventing entity explosions: " + String.join(", ", blockedEntityExplosions));
            }
            if (!blockedBlockExplosions.isEmpty()) {
                logger.info("Preventing block explosions: " + String.join(", ", blockedBlockExplosions));
            }
        }

        // Register command
        getCommand("dradavo").setExecutor(new DradaVoCommand(this));
    }

    @Override
    public void onDisable() {
        logger.info("DradaVo has been disabled!");
    }

    // Load/reload configuration
    public void loadConfig() {
        // Rereads the file from disk before getConfig, so a reload picks up edits; config is
        // reassigned because the reload replaces the configuration object.
        reloadConfig();
        config = getConfig();

        // Configuration values
        preventAllExplosions = config.getBoolean("prevent-all-explosions", false);
        blockedEntityExplosions = config.getStringList("blocked-entity-explosions");
        blockedBlockExplosions = config.getStringList("blocked-block-explosions");
        worldWhitelist = config.getStringList("world-whitelist");
        cancelEvents = config.getBoolean("cancel-events", true);
        preventBlockDamage = config.getBoolean("prevent-block-damage", true);
        preventEntityDamage = config.getBoolean("prevent-entity-damage", false);
        notifyAdmins = config.getBoolean("notify-admins", true);
        notificationMessage = config.getString("notification-message", "&c[DradaVo] &fBlocked %explosion_type% explosion at %location%");
        logToConsole = config.getBoolean("log-to-console", true);
        debugMode = config.getBoolean("debug-mode", false);

        // Default values if lists are empty
        if (blockedEntityExplosions == null || blockedEntityExplosions.isEmpty()) {
            blockedEntityExplosions = new ArrayList<>();
            blockedEntityExplosions.add("CREEPER");
            blockedEntityExplosions.add("TNT");
            blockedEntityExplosions.add("PRIMED_TNT");
            blockedEntityExplosions.add("WITHER");
            blockedEntityExplosions.add("WITHER_SKULL");
            blockedEntityExplosions.add("FIREBALL");
            blockedEntityExplosions.add("SMALL_FIREBALL");
            blockedEntityExplosions.add("DRAGON_FIREBALL");
            blockedEntityExplosions.add("ENDER_CRYSTAL");
            blockedEntityExplosions.add("END_CRYSTAL");
            blockedEntityExplosions.add("MINECART_TNT");
            blockedEntityExplosions.add("TNT_MINECART");
            
            config.set("blocked-entity-explosions", blockedEntityExplosions);
            saveConfig();
        }

        if (blockedBlockExplosions == null || blockedBlockExplosions.isEmpty()) {
            blockedBlockExplosions = new ArrayList<>();
            
            // Always block Respawn Anchor and Beds by default
            blockedBlockExplosions.add("RESPAWN_ANCHOR");
            // Bed explosions and bed clicks are matched only against this generic BED entry, so
            // the per-color entries added below are never consulted for beds.
            blockedBlockExplosions.add("BED"); // We'll handle all bed colors in code
            blockedBlockExplosions.add("TNT");
            
            // Bed color variations for explicit blocking if needed
            String[] bedTypes = {
                "BLACK_BED", "BLUE_BED", "BROWN_BED", "CYAN_BED", "GRAY_BED", 
                "GREEN_BED", "LIGHT_BLUE_BED", "LIGHT_GRAY_BED", "LIME_BED", 
                "MAGENTA_BED", "ORANGE_BED", "PINK_BED", "PURPLE_BED", 
                "RED_BED", "WHITE_BED", "YELLOW_BED"
            };
            
            for (String bedType : bedTypes) {
                blockedBlockExplosions.add(bedType);
            }
            
            config.set("blocked-block-explosions", blockedBlockExplosions);
            saveConfig();
        }
    }

    // Check if world is whitelisted
    private boolean isWorldEnabled(String worldName) {
        // An empty whitelist enables every world; otherwise the world name must match an entry
        // exactly.
        return worldWhitelist.isEmpty() || worldWhitelist.contains(worldName);
    }

    // Handle entity explosions
    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityExplode(EntityExplodeEvent event) {
        // Events already cancelled by an earlier listener are left alone, so no notification or
        // log is produced for them.
        if (event.isCancelled() || !isWorldEnabled(event.getLocation().getWorld().getName())) {
            return;
        }

        Entity entity = event.getEntity();
        EntityType entityType = entity.getType();
        String explosionType = entityType.toString();

        boolean shouldBlock = preventAllExplosions || blockedEntityExplosions.contains(explosionType);

        // Handle charged creeper specially
        if (entityType == EntityType.CREEPER && entity instanceof Creeper creeper) {
            if (creeper.isPowered()) {
                explosionType = "CHARGED_CREEPER";
                shouldBlock = true;
            }
        }

        if (shouldBlock) {
            if (cancelEvents) {
                event.setCancelled(true);
            } else {
                // Clearing blockList leaves the explosion itself in place but destroys no blocks.
                if (preventBlockDamage) {
                    event.blockList().clear();
                }
                if (preventEntityDamage) {
                    event.setYield(0);
                }
            }

            if (notifyAdmins) {
                sendNotification(explosionType, event.getLocation());
            }

            if (debugMode) {
                logger.info("Blocked " + explosionType + " explosion at " + locationToString(event.getLocation()));
            }
        }
    }

    // Handle explosion priming (like TNT being lit)
    @EventHandler(priority = EventPriority.HIGH)
    public void onExplosionPrime(ExplosionPrimeEvent event) {
        // Priming is checked with the same entity list as explosions, but only the debug log is
        // written here; admins are not notified.
        if (event.isCancelled() || !isWorldEnabled(event.getEntity().getLocation().getWorld().getName())) {
            return;
        }

        EntityType entityType = event.getEntity().getType();
        String explosionType = entityType.toString();

        boolean shouldBlock = preventAllExplosions || blockedEntityExplosions.contains(explosionType);

        if (shouldBlock) {
            if (cancelEvents) {
                event.setCancelled(true);
            } else if (preventEntityDamage) {
                // A zero radius leaves the prime event standing but gives the explosion no reach.
                event.setRadius(0);
            }

            if (debugMode) {
                logger.info("Blocked " + explosionType + " prime at " + locationToString(event.getEntity().getLocation()));
            }
        } else if (!cancelEvents && preventEntityDamage && event.getEntity() instanceof Creeper creeper && creeper.isPowered()) {
            // Yield can't spare entities from a powered creeper
            event.setRadius(0);
        }
    }

    // Handle block explosions
    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockExplode(BlockExplodeEvent event) {
        if (event.isCancelled() || !isWorldEnabled(event.getBlock().getWorld().getName())) {
            return;
        }

    	// The type comes from the exploded block's saved state, since the block itself may already
    	// be gone when this event fires.
    	Material blockType = event.getExplodedBlockState().getType();
    	String explosionType = blockType.toString();
    	boolean shouldBlock = preventAllExplosions || blockedBlockExplosions.contains(explosionType);

    	// Special handling for any bed type - check if it contains "BED"
    	if (isBed(blockType)) {
        	explosionType = "BED"; // Use generic BED for notification
        	// The bed result overrides the list lookup above: with RED_BED listed but not BED, a
        	// red bed explosion is not blocked.
        	shouldBlock = preventAllExplosions || blockedBlockExplosions.contains("BED");
    	}

        if (shouldBlock) {
            if (cancelEvents) {
                event.setCancelled(true);
            } else if (preventBlockDamage) {
                event.blockList().clear();
            }

            if (notifyAdmins) {
                sendNotification(explosionType, event.getBlock().getLocation());
            }

            if (debugMode) {
                logger.info("Blocked " + explosionType + " block explosion at " + locationToString(event.getBlock().getLocation()));
            }
        }
    }

    // Handle player interaction that might cause explosions
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right-clicks on an actual block can trigger a bed or anchor explosion, so every
        // other action returns early.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) {
            return;
        }

        Block block = event.getClickedBlock();
        Material blockType = block.getType();
        
        // Skip if world is not whitelisted
        if (!isWorldEnabled(block.getWorld().getName())) {
            return;
        }
        
        // Check for beds in non-normal world or respawn anchors in non-nether
        boolean shouldBlock = false;
        String explosionType = "";
        
        World.Environment worldEnv = block.getWorld().getEnvironment();
        // Beds are only blocked outside overworld-type worlds and anchors only outside the nether,
        // matching where each would explode; these clicks are cancelled whatever cancelEvents
        // says, and admins are not notified.
        if (isBed(blockType) && worldEnv != World.Environment.NORMAL) {
            shouldBlock = preventAllExplosions || blockedBlockExplosions.contains("BED");
            explosionType = "BED";
        } else if (blockType == Material.RESPAWN_ANCHOR && worldEnv != World.Environment.NETHER) {
            shouldBlock = preventAllExplosions || blockedBlockExplosions.contains("RESPAWN_ANCHOR");
            explosionType = "RESPAWN_ANCHOR";
        }
        
        if (shouldBlock) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§cExplosion prevented!");
            
            if (debugMode) {
                logger.info("Blocked " + explosionType + " interaction by " + event.getPlayer().getName());
            }
        }
    }

    // Check if a material is any type of bed
    private boolean isBed(Material material) {
        String name = material.toString();
        // Matches any material name containing BED, so RED_BED gives true while BEDROCK is
        // excluded and gives false.
        return name.contains("BED") && !name.contains("BEDROCK");
    }

    // Send notification to admins
    private void sendNotification(String explosionType, Location location) {
    	if (!notifyAdmins) {
        	return; // Don't send any notifications if disabled
    	}
        String locationStr = location.getWorld().getName() + " at X:" + location.getBlockX() + 
                " Y:" + location.getBlockY() + " Z:" + location.getBlockZ();

        // Color codes are converted after the placeholders are filled, so an & inside a world name
        // also becomes a § sign.
        String message = notificationMessage
                .replace("%explosion_type%", explosionType)
                .replace("%location%", locationStr)
                .replace("&", "§");

        // Get admin list; "console" means the server log
        List<String> adminList = config.getStringList("admin-notification-list");
        
        // The list is read from config on each call, so reloaded changes apply at once; the
        // literal entry console stands for the server log, and every other entry is treated as a
        // player name.
        for (String adminName : adminList) {
            if (adminName.equals("console")) {
                if (logToConsole) {
                    // Removes each § sign together with the following character, so §c[DradaVo] is
                    // logged as [DradaVo].
                    logger.info(message.replaceAll("§.", ""));
                }
            } else {
                // Looks the player up by name; offline or unknown names are skipped.
                Player player = Bukkit.getPlayer(adminName);
                if (player != null && player.isOnline()) {
                    player.sendMessage(message);
                }
            }
        }
    }

    // Helper method to convert location to string
    private String locationToString(Location location) {
        // Uses the world name and block coordinates, e.g. world 10,64,-5, for debug log lines.
        return location.getWorld().getName() + " " +
               location.getBlockX() + "," +
               location.getBlockY() + "," +
               location.getBlockZ();
    }

    // Getter for config
    public FileConfiguration getConfiguration() {
        return config;
    }
}
