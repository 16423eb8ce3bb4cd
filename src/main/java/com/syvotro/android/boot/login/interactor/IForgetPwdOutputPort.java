package com.syvotro.android.boot.login.interactor;

/**
 * 重置密码 用例 输出边界: startRequest, then success or failure.
 */
public interface IForgetPwdOutputPort {

    void startRequest();

    void getForgetPwdSuccess();

    void getForgetPwdFailed(String errMsg);
}
