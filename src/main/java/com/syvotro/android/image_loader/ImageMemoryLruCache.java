/*
 * Keeps up to 100 bitmaps in memory, counted one per entry and keyed by the MD5 of the image path,
 * evicting the least recently used once full.
 */
package com.syvotro.android.image_loader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class ImageMemoryLruCache {

    private LruCache<String, Bitmap> cache = new LruCache<>(100);
    private CacheKeyGenerator keyGenerator = new Md5CacheKeyGenerator();

    public ImageMemoryLruCache() {

    }

    public void put(String imagePath, Bitmap bitmap) {
        String keyName = keyGenerator.makeKey(imagePath);
        cache.put(keyName, bitmap);
    }

    public Bitmap get(String imagePath) {
        String keyName = keyGenerator.makeKey(imagePath);
        return cache.get(keyName);
    }

}
