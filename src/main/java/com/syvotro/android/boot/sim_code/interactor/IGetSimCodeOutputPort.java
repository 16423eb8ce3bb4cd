package com.syvotro.android.boot.sim_code.interactor;

/**
 * 获取验证码 用例 输出边界: startRequest, then success or failure.
 */
public interface IGetSimCodeOutputPort {

    void startRequest();

    void getSimCodeSuccess();

    void getSimCodeFailed(String errorMsg);
}
