package com.syvotro.android.boot.register.entity;

/**
 * errMassage is set only when success is false.
 */
public class RegisterResponse {
    public boolean success;      //true or false
    public String errMassage;    //失败原因
}
