/*
 * Lives in Picasso's own package so it can reach the package-private cache field and clear it.
 */
package com.squareup.picasso;

/**
 * Reaches Picasso's memory cache, which Picasso keeps package-private.
 */
public final class PicassoTools {
    private PicassoTools() {
    }

    /** Drops every bitmap Picasso holds in memory. */
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
