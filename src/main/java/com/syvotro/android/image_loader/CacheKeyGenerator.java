/*
 * Maps an image URL or path to a cache key string.
 */
package com.syvotro.android.image_loader;

interface CacheKeyGenerator {

    String makeKey(String url);

}
