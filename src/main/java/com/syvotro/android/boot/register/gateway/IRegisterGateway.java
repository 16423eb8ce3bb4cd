package com.syvotro.android.boot.register.gateway;

import com.syvotro.android.boot.register.entity.RegisterResponse;

/**
 * 注册相关接口
 */
public interface IRegisterGateway {

    /**
     * 注册用户
     * @param userName 用户名
     * @param pwd   密码
     * @param mobileCode 验证码
     * @return  注册结果
     */
    RegisterResponse registerUser(String userName, String pwd, String mobileCode);
}
