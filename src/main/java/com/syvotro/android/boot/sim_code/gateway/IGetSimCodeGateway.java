package com.syvotro.android.boot.sim_code.gateway;

/**
 * Asks for an SMS code. Returns an empty string on success, or an error message.
 */
public interface IGetSimCodeGateway {
    String getSimCode(String phoneNumber);
}
