/*
 * Stores bitmaps on disk in a size-bounded LRU cache keyed by the MD5 of the image path. The
 * underlying DiskLruCache opens lazily on the first put or get and creates the directory if
 * needed. Until that succeeds, both operations do nothing and get returns null. Each call also
 * checks write access, and I/O failures are swallowed, so callers only ever see a missing bitmap.
 */
package com.syvotro.android.image_loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.melvenex.canteen.log.singleton.Logs;
import com.melvenex.canteen.permission.singleton.Permissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ImageDiskLruCache {

    private DiskLruCache cache;
    private File cacheDir;
    private int appVersion;
    private CacheKeyGenerator keyGenerator;

    public ImageDiskLruCache(File cacheDir, int appVersion) {
        this.cacheDir = cacheDir;
        this.appVersion = appVersion;
        this.keyGenerator = new Md5CacheKeyGenerator();
    }

    public void put(String imagePath, Bitmap bitmap) {
        DiskLruCache lruCache = getCache();
        if (lruCache == null) {
            return;
        }
        if (!hasPermission()) {
            return;
        }
        String keyName = keyGenerator.makeKey(imagePath);
        try {
            DiskLruCache.Editor editor = lruCache.edit(keyName);
            if (editor != null) {
                // Slot 0 is the only value, matching the valueCount of 1 used when opening; the
                // bitmap is re-encoded as lossless PNG.
                OutputStream outputStream = editor.newOutputStream(0);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                editor.commit();
            }
        } catch (IOException e) {

        }
    }

    public Bitmap get(String imagePath) {
        DiskLruCache lruCache = getCache();
        if (lruCache == null) {
            return null;
        }
        if (!hasPermission()) {
            return null;
        }
        String keyName = keyGenerator.makeKey(imagePath);
        Bitmap bitmap = null;
        try {
            // Reads through an editor rather than a snapshot. edit returns null while another edit
            // of the key is open, and newInputStream returns null when the key has no committed
            // value; both read as a miss.
            DiskLruCache.Editor editor = lruCache.edit(keyName);
            if (editor != null) {
                InputStream inputStream = editor.newInputStream(0);
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                // Releases the edit lock; abort leaves any committed value in place.
                editor.abort();
            }
        } catch (IOException e) {

        }
        return bitmap;
    }

    private DiskLruCache getCache() {
        if (cache == null) {
            try {
                if (!cacheDir.exists()) {
                    boolean isCreate = cacheDir.mkdirs();
                    // A failed first mkdirs is retried once, and only when write access or file
                    // permission is reported.
                    if (!isCreate && hasPermission()) {
                        isCreate = cacheDir.mkdirs();
                    }
                    if (!isCreate) {
                        Logs.get().w("ImageLoader Failed To Create Image Cache Dir:" + this.cacheDir.getAbsolutePath());
                    }
                }
                // If the directory is still missing, cache stays null and the next call tries
                // again.
                if (cacheDir.exists()) {
                    // Caps the cache at 100 × 1024 × 1024 = 104,857,600 bytes; a different
                    // appVersion makes DiskLruCache clear the existing entries.
                    cache = DiskLruCache.open(cacheDir, appVersion, 1, 100L * 1024L * 1024L);
                }
            } catch (IOException ignored) {

            }
        }
        return cache;
    }

    private boolean hasPermission() {
        if (cacheDir.canWrite()) {
            return true;
        }
        return Permissions.getInstance().hasFilePermission();
    }

}
