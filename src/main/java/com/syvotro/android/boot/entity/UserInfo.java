package com.syvotro.android.boot.entity;

/**
 * The logged-in account: its token, the token's expiry time and the user id.
 */
public class UserInfo {
    public String jwtToken;
    public long expireTime;
    public String userId;

    public UserInfo(String jwtToken, long expireTime, String userId) {
        this.jwtToken = jwtToken;
        this.expireTime = expireTime;
        this.userId = userId;
    }
}
