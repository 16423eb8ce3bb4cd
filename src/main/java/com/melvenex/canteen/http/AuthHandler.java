package com.melvenex.canteen.http;

/**
 * Called on the request thread when the server answers HTTP 401.
 */
public interface AuthHandler {
    void onAuthFailed();
}
