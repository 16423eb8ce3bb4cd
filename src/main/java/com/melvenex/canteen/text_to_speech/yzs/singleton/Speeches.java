/*
 * Routes text-to-speech calls through one shared instance to whichever engine the latest
 * permission outcome selected. Every call is forwarded to the textToSpeech field, which starts as
 * a StubTextToSpeech. The permission callbacks in getPermission replace that field: a grant
 * installs a YzsTextToSpeech built from the given context, while a denial or cancel installs a
 * stub. init must run before getPermission, because it sets the delegate that getPermission calls.
 */
package com.melvenex.canteen.text_to_speech.yzs.singleton;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.melvenex.canteen.permission.PermissionRequestDelegate;
import com.melvenex.canteen.permission.PermissionResultReceiver;
import com.melvenex.canteen.permission.singleton.Permissions;
import com.melvenex.canteen.text_to_speech.PLAY_MODE;
import com.melvenex.canteen.text_to_speech.Speed;
import com.melvenex.canteen.text_to_speech.TextToSpeech;
import com.melvenex.canteen.text_to_speech.yzs.YzsTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * 对yzs文本转语音的代理者,业务逻辑中只需要获取Speeches的实例,不需要关注权限的处理.如果权限拒绝了,也只是textToSpeech为空操作
 */
public class Speeches implements TextToSpeech {

    private static final Speeches ourInstance = new Speeches();

    public static Speeches getInstance() {
        return ourInstance;
    }

    private PermissionRequestDelegate permissionDelegate;

    /**
     * Starts as a stub so that play, stop and setSpeed can be called before any permission result
     * arrives.
     */
    private TextToSpeech textToSpeech = new StubTextToSpeech();

    private Speeches() {

    }

    public void init(Context context) {
        permissionDelegate = Permissions.getInstance();
        List<String> permissionToCheck = new ArrayList<>();
        permissionToCheck.add(Manifest.permission.READ_PHONE_STATE);
        permissionToCheck.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionToCheck.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void stop() {
        textToSpeech.stop();
    }

    @Override
    public void play(String content) {
        textToSpeech.play(content);
    }

    @Override
    public void play(String content, PLAY_MODE playMode) {
        textToSpeech.play(content, playMode);
    }

    @Override
    public void setSpeed(Speed speed) {
        textToSpeech.setSpeed(speed);
    }

    /**
     * Until a callback fires, calls keep going to the previously installed engine.
     */
    public void getPermission(final Context context, String[] permissionToRequest) {
        permissionDelegate.requestPermissions(permissionToRequest, new PermissionResultReceiver() {
            @Override
            public void onGranted(String[] permissions) {
                // Uses the context captured by getPermission, so the engine is created only after
                // a grant.
                textToSpeech = new YzsTextToSpeech(context);
            }

            @Override
            public void onDenied(String[] permissions) {
                // Denial and cancellation both fall back to a new stub, replacing any engine that
                // an earlier grant installed.
                textToSpeech = new StubTextToSpeech();
            }

            @Override
            public void onCanceled() {
                textToSpeech = new StubTextToSpeech();
            }
        });
    }

}
