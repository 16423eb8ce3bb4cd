/*
 * Lets a presenter turn the reset-password page's button on or off.
 */
package com.syvotro.android.boot.login.ui;

/**
 * 重置密码 视图
 */
public interface IResetPasswordView {

    void enableButton();

    void disableButton();
}
