package com.melvenex.canteen.permission;

/**
 * The answer to one permission request: onGranted with the granted ones when any is granted,
 * onDenied with the denied ones when none is, onCanceled when the request was interrupted.
 */
public interface PermissionResultReceiver {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);

    void onCanceled();
}
