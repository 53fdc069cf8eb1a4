// Server API stand-in, see README.
package org.bukkit.entity;

public interface Creeper extends Entity {

    boolean isPowered();
}
