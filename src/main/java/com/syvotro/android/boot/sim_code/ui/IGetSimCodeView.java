/*
 * Calls a presenter makes on the SMS-code page: request start and end, the outcome, the button
 * state and the resend countdown.
 */
package com.syvotro.android.boot.sim_code.ui;

/**
 * 获取验证码 视图
 */
public interface IGetSimCodeView {

    void startRequest();

    void endRequest();

    void getSimCodeSuccess();

    void getSimCodeFailed(String errorMsg);

    void enableGetSimCodeButton();

    void disableGetSimCodeButton();

    /**
     * @param time 剩余秒数
     */
    void startCountdown(int time);
}
