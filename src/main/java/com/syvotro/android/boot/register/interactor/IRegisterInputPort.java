package com.syvotro.android.boot.register.interactor;

/**
 * 注册 用例 输入边界
 */
public interface IRegisterInputPort {
    /**
     * 注册用户
     *
     * @param userName 用户名
     * @param pwd      密码
     * @param simCode  验证码
     */
    void registerUser(String userName, String pwd, String simCode);
}
