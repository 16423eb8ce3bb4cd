/*
 * Forwards use-case output to IRegisterView, and for both outcomes ends the request before
 * reporting it, so the loading dialog is removed before the toast appears.
 */
package com.syvotro.android.boot.register.ui;

import com.syvotro.android.boot.register.interactor.IRegisterOutputPort;

/**
 * 注册 Presenter 实现类
 */
public class RegisterPresenter implements IRegisterOutputPort {
    private IRegisterView view;

    public RegisterPresenter(IRegisterView view) {
        this.view = view;
    }

    @Override
    public void startRequest() {
        view.startRequest();
    }

    @Override
    public void registerSuccess() {
        view.endRequest();
        view.registerSuccess();
    }

    @Override
    public void registerFailed(String errorMassage) {
        view.endRequest();
        view.registerFailed(errorMassage);
    }
}
