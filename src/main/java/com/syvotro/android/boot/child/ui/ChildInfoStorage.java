/*
 * Keeps one shared instance that saves a user-info entity as a Gson JSON string under the key
 * "userInfo" in the private "user_info" preferences file and reads it back. getInstance builds the
 * instance once with double-checked locking, and every later caller gets that same object.
 */
package com.syvotro.android.boot.child.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvotro.android.boot.login.entity.UserInfoEntity;
import com.syvotro.android.boot.login.ui.UserInfoStorage;

/**
 * 用户信息存储的对象
 */
public class ChildInfoStorage {
    private SharedPreferences sharedPreferences;
    private static volatile ChildInfoStorage instance;

    private ChildInfoStorage(Context context) {
        this.sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call, when the preferences handle is built; contexts
     * passed on later calls are ignored.
     */
    public static ChildInfoStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (UserInfoStorage.class) {
                if (instance == null) {
                    instance = new ChildInfoStorage(context);
                }
            }
        }
        return instance;
    }

    public void saveAccount(UserInfoEntity userInfo) {
        if (userInfo != null) {
            sharedPreferences.edit().putString("userInfo", new Gson().toJson(userInfo)).apply();
            return;
        }
        // Putting a null string removes the key, so a later getUserInfo falls back to its default.
        sharedPreferences.edit().putString("userInfo", null).apply();
    }

    public UserInfoEntity getUserInfo() {
        // With no stored key the default "" is parsed, and Gson returns null for empty input, so
        // callers must handle a null entity.
        return new Gson().fromJson(sharedPreferences.getString("userInfo", ""), UserInfoEntity.class);
    }

}
