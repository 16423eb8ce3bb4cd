/*
 * Loads an avatar into an ImageView. Any address starting with "http" goes straight to the image
 * loader; any other value is treated as a file reference and requested through the getfile
 * endpoint under the configured base URL.
 */
package com.syvotro.android.boot.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.syvotro.android.image_loader.ImageLoader;
import com.melvenex.http.all.singleton.HttpTools;

/**
 * 头像加载工具类
 */
public class FaceLoader {

    public static void loadFace(ImageView iv_face, String faceUrl) {

        // Null or empty input returns early, so the view keeps whatever image it already had.
        if(TextUtils.isEmpty(faceUrl)) {
            return;
        }
        if (faceUrl.startsWith("http")) {
            ImageLoader.load(iv_face, faceUrl);
        } else {
            //获取baseUrl
            String baseUrl = HttpTools
                    .getInstance()
                    .getHttpTool().getBaseUrl();

            // A missing trailing slash is added so the endpoint path doesn't run into the last
            // segment of the base.
            if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            //合并路由
            String url = baseUrl + "base/api/v1/getfile?url=" + faceUrl ;
            ImageLoader.load(iv_face, url);
        }
    }
}
