// Server API stand-in, see README.
package org.bukkit.entity;

public interface AbstractSkeleton extends Entity {
}
