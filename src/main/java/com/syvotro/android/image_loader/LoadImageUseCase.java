/*
 * Loads images into ImageViews off the main thread, trying a memory cache, then a disk cache, then
 * an HTTP fetch, and posts the result back through a UI executor. Each load first tags the view
 * with its path, and a result is shown only if the tag still matches. So when a view is reused for
 * another path, an older load cannot overwrite it. Network results are scaled to the view's
 * current size and written to both caches; local files are scaled but not cached.
 */
package com.syvotro.android.image_loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.melvenex.canteen.http.Http;
import com.melvenex.canteen.http.response.BitmapResponse;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class LoadImageUseCase implements LoadImageInputPort {

    private ExecutorService imageLoadExecutor;
    private Executor uiExecutor;
    private ImageDiskLruCache diskLruCache;
    private ImageMemoryLruCache memoryLruCache;
    private Http httpTool;

    public LoadImageUseCase(ExecutorService imageLoadExecutor, Executor uiExecutor, ImageDiskLruCache diskLruCache, ImageMemoryLruCache memoryLruCache, Http httpTool) {
        this.imageLoadExecutor = imageLoadExecutor;
        this.uiExecutor = uiExecutor;
        this.diskLruCache = diskLruCache;
        this.memoryLruCache = memoryLruCache;
        this.httpTool = httpTool;
    }

    @Override
    public void loadImage(final ImageView imageView, final String imagePath) {
        // A null view or a null or empty path returns without touching the view or its tag.
        if (imageView == null || imagePath == null || imagePath.length() == 0) {
            return;
        }
        imageLoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Set before any lookup so that a later load into the same view supersedes this
                // one.
                imageView.setTag(imagePath);
                Bitmap bitmap = memoryLruCache.get(imagePath);
                if (bitmap != null) {
                    setImageViewBitmap(bitmap, imageView, imagePath);
                    return;
                }
                loadFromDisk(imageView, imagePath);
            }
        });
    }

    private void loadFromDisk(final ImageView imageView, final String imagePath) {
        Bitmap bitmap = diskLruCache.get(imagePath);
        if (bitmap != null) {
            // Promotes the disk hit so the next load of this path is served from memory.
            memoryLruCache.put(imagePath, bitmap);
            this.setImageViewBitmap(bitmap, imageView, imagePath);
        } else {
            loadFromNetwork(imageView, imagePath);
        }
    }

    private void loadFromNetwork(ImageView imageView, final String imagePath) {
        // Runs synchronously on the loader thread; a null bitmap in the response leaves the view
        // unchanged and caches nothing.
        BitmapResponse response = httpTool.getBitmap(imagePath);
        Bitmap bitmap = response.response;
        if (bitmap != null) {
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            // Uses the view's size at this moment; a view not yet laid out reports 0, which
            // createScaledBitmap treats as no limit.
            Bitmap newBitmap = createScaledBitmap(bitmap, width, height);
            if (bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = newBitmap;
            setImageViewBitmap(bitmap, imageView, imagePath);
            // Both caches keep the scaled copy, not the download.
            memoryLruCache.put(imagePath, bitmap);
            diskLruCache.put(imagePath, bitmap);
        }
    }

    @Override
    public void loadLocalImage(final ImageView imageView, final String imagePath) {
        imageLoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                imageView.setTag(imagePath);
                File fromFile = new File(imagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(fromFile.getAbsolutePath());
                if (bitmap == null) {
                    return;
                }
                float viewWidth = imageView.getWidth();
                float viewHeight = imageView.getHeight();
                bitmap = createScaledBitmap(bitmap, viewWidth, viewHeight);
                setImageViewBitmap(bitmap, imageView, imagePath);
            }
        });
    }

    private void setImageViewBitmap(final Bitmap bitmap, final ImageView imageView, final String imagePath) {
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI executor; a non-String or mismatched tag drops the bitmap
                // silently.
                if (imageView != null) {
                    Object tag = imageView.getTag();
                    if (tag instanceof String) {
                        if (((String) tag).contentEquals(imagePath)) {
                            imageView.setImageBitmap(bitmap);
                            imageView.invalidate();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shrinks only when a side exceeds the view, and never enlarges, since every rate it sets is
     * below 1. For a 400×200 source in a 100×100 view, rateW is 0.25 and rateH is 0.5. The larger
     * rate, 0.5, is used, giving 200×100: the height fits and the width overflows.
     */
    private Bitmap createScaledBitmap(Bitmap src, float viewWidth, float viewHeight) {
        float srcWidth = src.getWidth();
        float srcHeight = src.getHeight();
        float rateW = 0;
        float rateH = 0;
        if (srcWidth > viewWidth) {
            rateW = viewWidth / srcWidth;
        }
        if (srcHeight > viewHeight) {
            rateH = viewHeight / srcHeight;
        }
        float rate = 1;
        // A view dimension of 0 also leaves its rate at 0, so an unmeasured view keeps the source
        // size.
        if (rateW == 0 && rateH == 0) {
            rate = 1;
        } else if (rateW == 0) {
            rate = rateH;
        } else if (rateH == 0) {
            rate = rateW;
        } else {
            rate = Math.max(rateW, rateH);
        }
        // The cast truncates, so 333 × 0.5 becomes 166.
        int scaledWidth = (int) (srcWidth * rate);
        int scaledHeight = (int) (srcHeight * rate);
        return Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, false);
    }

}
