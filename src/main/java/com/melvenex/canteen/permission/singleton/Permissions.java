/*
 * Checks runtime permissions against the current activity, asks Android only for the missing ones,
 * and later routes the answer to the waiting receiver. Each system request gets its own request
 * code. The receiver and the permissions already held are stored under that code.
 * onRequestPermissionsResult, which the activity must forward, takes both out again and merges the
 * held permissions with the newly granted ones.
 */
package com.melvenex.canteen.permission.singleton;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.permission.PermissionRequestDelegate;
import com.melvenex.canteen.permission.PermissionResultReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks Android for runtime permissions through the current activity, which passes the answers
 * back through onRequestPermissionsResult.
 */
public class Permissions implements PermissionRequestDelegate {

    private static final Permissions instance = new Permissions();

    private final Map<Integer, PermissionResultReceiver> receivers = new HashMap<>();
    private final Map<Integer, List<String>> alreadyGranted = new HashMap<>();
    /**
     * Request codes start at 100 and go up by one per system request, so each pending request has
     * its own code.
     */
    private int nextRequestCode = 100;

    public static Permissions getInstance() {
        return instance;
    }

    /**
     * Permissions already held are not asked again; when all are held the receiver hears at once.
     */
    @Override
    public void requestPermissions(String[] permissions, PermissionResultReceiver receiver) {
        Activity activity = Activities.getInstance().getActivity();
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // There is nothing to ask, so the receiver hears synchronously with the full list.
            receiver.onGranted(permissions);
            return;
        }
        int requestCode = nextRequestCode++;
        receivers.put(requestCode, receiver);
        alreadyGranted.put(requestCode, granted);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultReceiver receiver = receivers.remove(requestCode);
        // Both entries are removed before the null check, so a stale code leaves nothing behind;
        // an unknown code is ignored.
        List<String> granted = alreadyGranted.remove(requestCode);
        if (receiver == null) {
            return;
        }
        // Android hands back empty results when the request was interrupted.
        if (grantResults.length == 0) {
            receiver.onCanceled();
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Example: asking for camera and storage while camera is held sends only storage. If
        // storage is then denied, granted still holds camera, so onGranted([camera]) runs and the
        // denial is not reported.
        if (granted.isEmpty()) {
            receiver.onDenied(denied.toArray(new String[0]));
        } else {
            receiver.onGranted(granted.toArray(new String[0]));
        }
    }

    public boolean hasFilePermission() {
        return ContextCompat.checkSelfPermission(Activities.getInstance().getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
