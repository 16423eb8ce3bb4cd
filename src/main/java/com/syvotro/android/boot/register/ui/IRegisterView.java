package com.syvotro.android.boot.register.ui;

/**
 * 注册 视图
 */
public interface IRegisterView {
    /**
     * 开始请求
     */
    void startRequest();

    /**
     * 结束请求
     */
    void endRequest();

    /**
     * 注册成功
     */
    void registerSuccess();

    /**
     * 注册失败
     *
     * @param errMsg 错误提示信息
     */
    void registerFailed(String errMsg);

    /**
     * enable注册按钮
     */
    void enableRegisterButton();

    /**
     * disable注册按钮
     */
    void disableRegisterButton();
}
