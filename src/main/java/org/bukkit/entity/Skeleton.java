package org.bukkit.entity;

/**
 * Represents a Skeleton.
 */
public interface Skeleton extends AbstractSkeleton {

    /**
     * Check whether this skeleton is converting.
     *
     * @return true if the skeleton is converting.
     */
    public boolean isConverting();

    /**
     * Get the time to convert the skeleton to a new type.
     *
     * @return the time to convert the skeleton to a new type.
     */
    public int getConversionTime();

    /**
     * Set the time to convert the skeleton to a new type.
     *
     * @param time Time in ticks to convert the skeleton
     */
    public void setConversionTime(int time);

    /**
     * Represents the various different species of Skeletons.
     */
    @Deprecated(since = "1.11")
    public static enum SkeletonType {

        /**
         * A regular skeleton.
         */
        NORMAL,
        /**
         * A wither skeleton.
         */
        WITHER,
        /**
         * A stray.
         */
        STRAY,
        /**
         * A bogged.
         */
        BOGGED;
    }
}
