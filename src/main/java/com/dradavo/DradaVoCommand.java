/*
 * Handles the plug-in's command: a first argument of reload, in any letter case, makes the plug-in
 * reload its configuration and then sends the sender a coloured confirmation.
 */
package com.dradavo;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DradaVoCommand implements CommandExecutor {

    private final DradaVo plugin;

    public DradaVoCommand(DradaVo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only "reload" is known; false makes the server show the usage
        if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }
        // The confirmation follows the reload, so it is not sent if loadConfig throws.
        plugin.loadConfig();
        sender.sendMessage("§aDradaVo configuration reloaded!");
        return true;
    }
}
