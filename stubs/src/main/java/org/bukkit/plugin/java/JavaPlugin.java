// Server API stand-in, see README.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private URLClassLoader loader;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;

    // Called before onEnable; the log prints only "[name] text" on standard output
    public final void init(Server server, URLClassLoader loader, String name, File dataFolder) {
        this.server = server;
        this.loader = loader;
        configFile = new File(dataFolder, "config.yml");
        logger = Logger.getAnonymousLogger();
        logger.setFilter(record -> {
            System.out.println("[" + name + "] " + record.getMessage());
            return false;
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    // Copies config.yml out of the plugin unless there is one
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, no defaults from the jar's config.yml are attached, so a missing key
        // gives the caller's default.
        config = FileConfiguration.load(configFile);
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        // Bukkit returns null for a command owned by another plug-in, but this returns any
        // registered one.
        return server.getPluginCommand(name);
    }
}
