/*
 * Declares loading images into an ImageView from remote or local paths.
 */
package com.syvotro.android.image_loader;

import android.widget.ImageView;

interface LoadImageInputPort {

    void loadImage(ImageView imageView, String path);

    void loadLocalImage(ImageView imageView, String imagePath);

}
