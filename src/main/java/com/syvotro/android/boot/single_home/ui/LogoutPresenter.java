/*
 * Turns logout use-case callbacks into view calls; on success it also drops the Authorization
 * header and clears both stored accounts before telling the view.
 */
package com.syvotro.android.boot.single_home.ui;

import android.content.Context;

import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.login.ui.UserInfoStorage;
import com.syvotro.android.boot.single_home.interactor.ILogoutOutputPort;
import com.melvenex.http.all.singleton.HttpTools;

public class LogoutPresenter implements ILogoutOutputPort {

    private ILogoutView view;
    private Context context;

    public LogoutPresenter(ILogoutView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void startRequest() {
        view.startRequest();
    }

    @Override
    public void logoutSuccess() {
        // endRequest comes first on both outcomes, so the loading state closes whether logout
        // succeeded or failed.
        view.endRequest();
        // Credentials are cleared before view.logoutSuccess, so whatever the view opens next finds
        // no header and no saved account.
        HttpTools.getInstance().getHttpTool().removeHeader("Authorization");
        ChildInfoStorage.getInstance(context).saveAccount(null);
        UserInfoStorage.getInstance(context).saveAccount(null);
        view.logoutSuccess();
    }

    @Override
    public void logoutFailed(String errMsg) {
        // On failure nothing stored is cleared and the header stays.
        view.endRequest();
        view.logoutFailed(errMsg);
    }
}
