package com.syvotro.android.boot.sim_code.interactor;

/**
 * 获取验证码 用例 输入边界
 */
public interface IGetSimCodeInputPort {

    void getSimCode(String phoneNumber);
}
