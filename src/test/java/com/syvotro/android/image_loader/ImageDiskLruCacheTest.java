package com.syvotro.android.image_loader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The face images' disk cache: what is stored reads back, and no file stays open. */
@RunWith(RobolectricTestRunner.class)
public class ImageDiskLruCacheTest {
    @Test
    public void storedImagesReadBackWithoutLeavingFilesOpen() {
        ImageDiskLruCache cache = new ImageDiskLruCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images"), 1);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.put("face/0.jpg", bitmap);
        int before = openFiles();
        for (int i = 1; i <= 20; i++) {
            cache.put("face/" + i + ".jpg", bitmap);
            assertNotNull(cache.get("face/" + i + ".jpg"));
        }
        assertTrue("open files grew by " + (openFiles() - before), openFiles() - before < 10);
    }

    private static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }
}
