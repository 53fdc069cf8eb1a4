// Server API stand-in, see README.
package org.bukkit.entity;

public enum EntityType {
    CREEPER, TNT, TNT_MINECART, WITHER, WITHER_SKULL, FIREBALL, SMALL_FIREBALL, DRAGON_FIREBALL, END_CRYSTAL, WIND_CHARGE
}
