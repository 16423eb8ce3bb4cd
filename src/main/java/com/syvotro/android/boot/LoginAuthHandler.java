/*
 * Handles an authentication failure. It removes the Authorization header and clears both stored
 * accounts right away, on whatever thread calls onAuthFailed. It then posts a toast to the UI
 * executor and resets box 0 to a single LoginPiece.
 */
package com.syvotro.android.boot;

import android.content.Context;

import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.http.AuthHandler;
import com.melvenex.http.all.singleton.HttpTools;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.login.ui.LoginPiece;
import com.syvotro.android.boot.login.ui.UserInfoStorage;
import com.syvotro.android.boot.utils.ToastUtil;

/**
 * The server refused the token (HTTP 401): the login is dropped as on logout and the login page
 * replaces every page of box 0.
 */
public class LoginAuthHandler implements AuthHandler {

    @Override
    public void onAuthFailed() {
        Context context = Activities.getInstance().getContext();
        HttpTools.getInstance().getHttpTool().removeHeader("Authorization");
        ChildInfoStorage.getInstance(context).saveAccount(null);
        UserInfoStorage.getInstance(context).saveAccount(null);
        // Only the toast and the box changes are posted; the header and storage were already
        // cleared before this runs.
        ExecutorProvider.getInstance().uiExecutor().execute(() -> {
            ToastUtil.showToast(context, "登录已失效，请重新登录");
            // Emptying first destroys every page, so the login page ends up as the only piece.
            Boxes.getInstance().getBox(0).removeAllPieces();
            Boxes.getInstance().getBox(0).add(new LoginPiece(true));
        });
    }
}
