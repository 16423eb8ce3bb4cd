/*
 * Holds application-wide use-case ports in public static fields, with one lazily created shared
 * instance whose construction fills in the user-list refresher.
 */
package com.syvotro.android.boot;

import android.content.Context;

import com.syvotro.android.boot.face.interactor.FaceCollectInputPort;
import com.syvotro.android.boot.user_list.interactor.IRefreshUserListInputPort;
import com.syvotro.android.boot.user_list.interactor.RefreshUserListUseCase;

public class APPConfig {

    private static volatile APPConfig sAPPConfig = null;

    public static FaceCollectInputPort faceInputPort;
    public static IRefreshUserListInputPort refreshUserList;

    /**
     * Ignores the context; every construction, including a direct call to this public constructor,
     * replaces the static refreshUserList.
     */
    public APPConfig(Context context) {
        refreshUserList = new RefreshUserListUseCase();
    }

    public static APPConfig getInstance(Context context) {
        synchronized (APPConfig.class) {
            if (sAPPConfig == null) {
                sAPPConfig = new APPConfig(context);
            }
        }
        return sAPPConfig;
    }
}
