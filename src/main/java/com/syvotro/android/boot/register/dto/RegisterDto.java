/*
 * Holds the error code, trace id and error message of a register reply.
 */
package com.syvotro.android.boot.register.dto;

public class RegisterDto {
    public String errCode;
    public String traceId;
    public String errMsg;
}
