/*
 * Turns LoginUseCase outputs into ILoginView calls and storage writes. Each request start shows
 * loading and disables submit, and each outcome ends loading and re-enables submit before it
 * navigates or reports the error.
 */
package com.syvotro.android.boot.login.ui;

import android.content.Context;
import android.text.TextUtils;

import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.login.entity.LoginResponse;
import com.syvotro.android.boot.login.entity.UserInfoEntity;
import com.syvotro.android.boot.login.interactor.ILoginOutputPort;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements ILoginOutputPort {
    private ILoginView view;
    private Context context;

    public LoginPresenter(ILoginView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void startRequest() {
        this.view.startRequest();
        this.view.disableButton();
    }

    @Override
    public void gotoHome(UserInfoEntity userInfoEntity) {
        // The user entity goes to ChildInfoStorage before the view navigates home.
        ChildInfoStorage.getInstance(context).saveAccount(userInfoEntity);
        this.view.endRequest();
        this.view.enableButton();
        this.view.gotoHome();
    }

    @Override
    public void loginFailed(String errorMsg) {
        this.view.endRequest();
        this.view.enableButton();
        this.view.loginFailed(errorMsg);
    }

    @Override
    public void setHttpHeader(LoginResponse response) {
        // The response must be saved first because the Authorization value is read back from the
        // stored account's jwtToken; it is set on the shared HttpTools client for later requests.
        UserInfoStorage.getInstance(context).saveAccount(response);
        HttpTools.getInstance().getHttpTool().addHeader("Authorization", UserInfoStorage.getInstance(context).getAccount().jwtToken);
    }

    @Override
    public void saveLoginInfo(String mobile, String password) {
        // An empty password leaves the stored credentials untouched; otherwise the keys match what
        // LoginPiece reads, and they are written whether or not remember-password is on.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        Map<String,String> loginInfo = new HashMap<>();
        loginInfo.put("mobile", mobile);
        loginInfo.put("password", password);
        UserInfoStorage.getInstance(context).saveLoginInfo(loginInfo);
        UserInfoStorage.getInstance(context).saveAcountName(mobile);
    }
}
