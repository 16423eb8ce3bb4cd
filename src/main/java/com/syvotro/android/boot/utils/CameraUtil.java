package com.syvotro.android.boot.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.melvenex.canteen.activity.singleton.Activities;

import java.io.File;

/**
 * The file the camera writes its photo to (request code 1). The camera gets it as a content URI
 * through the app's FileProvider; MainActivity reads the same file back on the result.
 */
public class CameraUtil {

    /**
     * 拍照输出文件，在应用缓存目录下，每次拍照覆盖
     */
    public static File getOutputMediaFile() {
        return new File(Activities.getInstance().getContext().getCacheDir(), "face_capture.jpg");
    }

    /**
     * Authority "<package>.fileprovider", paths from res/xml/camera_paths.xml.
     */
    public static Uri getOutputMediaFileUri() {
        Context context = Activities.getInstance().getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", getOutputMediaFile());
    }
}
