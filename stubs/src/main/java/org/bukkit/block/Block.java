// Server API stand-in, see README.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Type and location are fixed here, whereas Bukkit's Block reads the live world.
 */
public record Block(Material getType, Location getLocation) {

    public World getWorld() {
        return getLocation.getWorld();
    }
}
