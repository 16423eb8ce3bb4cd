package com.melvenex.canteen.permission;

/**
 * Asks for runtime permissions and reports to the receiver.
 */
public interface PermissionRequestDelegate {
    void requestPermissions(String[] permissions, PermissionResultReceiver receiver);
}
