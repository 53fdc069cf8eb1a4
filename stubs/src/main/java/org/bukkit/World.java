// Server API stand-in, see README.
package org.bukkit;

public record World(String getName, Environment getEnvironment) {

    public enum Environment { NORMAL, NETHER, THE_END }
}
