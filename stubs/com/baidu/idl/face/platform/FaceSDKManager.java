// Stand-in for the Baidu face SDK's com.baidu.idl.face.platform.FaceSDKManager; the SDK and its
// licence can't be had, so its licence check always refuses.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

/** Holds the face detection config; no licence is ever granted. */
public class FaceSDKManager {

    private static final String TAG = "FaceSDKManager";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig mFaceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Checks the licence: always refused, so nothing is licensed. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        Log.w(TAG, "licence refused: id=" + licenseId + ", file=" + licenseFileName);
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        mFaceConfig = config;
    }
}
