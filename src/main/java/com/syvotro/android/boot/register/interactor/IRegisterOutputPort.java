package com.syvotro.android.boot.register.interactor;

/**
 * 注册 用例 输出边界
 */
public interface IRegisterOutputPort {
    /**
     * 开始请求
     */
    void startRequest();

    /**
     * 注册成功
     */
    void registerSuccess();

    /**
     * 注册失败
     *
     * @param errorMassage 错误提示信息
     */
    void registerFailed(String errorMassage);
}
