/*
 * Hands each load to one LoadImageUseCase, built on first use and shared afterwards. It is built
 * from a pool of three background-priority threads, the UI executor, a disk cache in the images
 * folder of the app cache, a memory cache and the shared HTTP tools.
 */
package com.syvotro.android.image_loader;

import android.os.Process;
import android.widget.ImageView;

import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.executor.NamedThreadFactory;
import com.melvenex.http.all.singleton.HttpTools;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Loads an image into a view through the memory and disk caches, downloading it on a miss.
 */
public class ImageLoader {

    private static LoadImageInputPort useCase;

    public static void load(ImageView imageView, String path) {
        getUseCase().loadImage(imageView, path);
    }

    /**
     * Synchronized so that concurrent first calls build only one use case. The app context must be
     * available by the first call.
     */
    private static synchronized LoadImageInputPort getUseCase() {
        if (useCase == null) {
            File cacheDir = new File(Activities.getInstance().getContext().getCacheDir(), "images");
            useCase = new LoadImageUseCase(
                    Executors.newFixedThreadPool(3, new NamedThreadFactory("image-loader-", Process.THREAD_PRIORITY_BACKGROUND)),
                    ExecutorProvider.getInstance().uiExecutor(),
                    new ImageDiskLruCache(cacheDir, 1),
                    new ImageMemoryLruCache(),
                    HttpTools.getInstance());
        }
        return useCase;
    }
}
