/*
 * Holds process-wide static entry points for face collection and user-list refresh. The first
 * getInstance call builds the single stored instance, and its constructor creates the refresh use
 * case; faceInputPort is assigned from outside this class.
 */
package com.syvotro.android.boot;

import android.content.Context;

import com.syvotro.android.boot.face.interactor.FaceCollectInputPort;
import com.syvotro.android.boot.user_list.interactor.IRefreshUserListInputPort;
import com.syvotro.android.boot.user_list.interactor.RefreshUserListUseCase;

public class AppContext {

    public static FaceCollectInputPort faceInputPort;
    public static IRefreshUserListInputPort refreshUserList;
    private volatile static AppContext instance;

    public AppContext(Context context) {
        refreshUserList = new RefreshUserListUseCase();
    }

    /**
     * Every call locks on the class, so the stored instance is created at most once and later
     * calls return it.
     */
    public static AppContext getInstance(Context context) {
        synchronized (AppContext.class) {
            if (instance == null) {
                instance = new AppContext(context);
            }
        }
        return instance;
    }
}
