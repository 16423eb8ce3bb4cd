/*
 * Read-only holder of the login response's token, its expiry time and the user id, with getters
 * and no setters.
 */
package com.syvotro.android.boot.login.dto;

/**
 * Data of the login response.
 */
public class LoginDto {
    private String jwtToken;
    private long expireTime;
    private String userId;

    public String getJwtToken() {
        return jwtToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getUserId() {
        return userId;
    }
}
