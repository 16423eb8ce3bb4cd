/*
 * Keeps login state in the private "account" SharedPreferences file. It holds the token, user id
 * and expiry of the last login, the remember-password flag, the account name, a login info map and
 * the selected company, with the last two stored as Gson JSON. One instance is created on the
 * first getInstance call and then shared. Getters return a default value or null when their key
 * was never saved.
 */
package com.syvotro.android.boot.login.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syvotro.android.boot.entity.UserInfo;
import com.syvotro.android.boot.login.dto.CompanyVoDto;
import com.syvotro.android.boot.login.entity.LoginResponse;

import java.util.Map;

public class UserInfoStorage {
    private SharedPreferences sharedPreferences;
    private volatile static UserInfoStorage accountStorage;

    private UserInfoStorage(Context context) {
        sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /**
     * The lock lets only the first caller create the instance; Context arguments from later calls
     * are ignored.
     */
    public static UserInfoStorage getInstance(Context context) {
        synchronized (UserInfoStorage.class) {
            if (accountStorage == null) {
                accountStorage = new UserInfoStorage(context);
            }
        }

        return accountStorage;
    }

    /**
     * Makes three separate edits, each applied asynchronously. A null response writes null strings
     * and a zero expiry.
     */
    public void saveAccount(LoginResponse loginResponse) {
        sharedPreferences
                .edit()
                .putString("jwtToken", loginResponse == null ? null : loginResponse.account.jwtToken)
                .apply();

        sharedPreferences
                .edit()
                .putString("userId", loginResponse == null ? null : loginResponse.account.userId)
                .apply();

        sharedPreferences
                .edit()
                .putLong("expireTime", loginResponse == null ? 0 : loginResponse.account.expireTime)
                .apply();
    }

    public UserInfo getAccount() {
        String jwtToken = sharedPreferences.getString("jwtToken", "");

        String userId = sharedPreferences.getString("userId", "");
        long expireTime = sharedPreferences.getLong("expireTime", 0);
        // A missing or empty token means no saved login, whatever userId and expireTime hold.
        if (jwtToken.isEmpty()) {
            return null;
        }

        return new UserInfo(jwtToken, expireTime, userId);
    }

    /**
     * 保存是否记住密码
     */
    public void saveIsRememberPwd(boolean isRemember) {
        sharedPreferences
                .edit()
                .putBoolean("isRememberPwd", isRemember)
                .apply();
    }

    /**
     * 获取是否记住密码
     */
    public boolean getIsRememberPwd() {
        return sharedPreferences.getBoolean("isRememberPwd", false);
    }

    /**
     * 保存登录信息
     */
    public void saveLoginInfo(Map<String,String> loginInfo){
        sharedPreferences
                .edit()
                .putString("loginInfo",new Gson().toJson(loginInfo))
                .apply();
    }

    /**
     * 获取登录信息
     */
    public Map<String,String> getLoginInfo(){
        // With nothing saved the string is empty and Gson returns null. Otherwise the map is
        // parsed with the raw Map.class type.
        String loginInfo=sharedPreferences.getString("loginInfo","");
        return new Gson().fromJson(loginInfo,Map.class);
    }

    /**
     * 保存账号名
     */
    public void saveAcountName(String mobile){
        sharedPreferences
                .edit()
                .putString("acountName",mobile)
                .apply();
    }

    /**
     * 获取账号名
     */
    public String getAcountName(){
        return sharedPreferences.getString("acountName","");
    }


    public void saveCompany(CompanyVoDto companyVoDto) {
        Gson gson = new Gson();
        String companyJson = gson.toJson(companyVoDto);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("companyInfo", companyJson);
        // commit writes to disk before returning, unlike the apply used by the other setters.
        edit.commit();
        // The saved JSON is read back only to log it.
        String companyInfo = sharedPreferences.getString("companyInfo", "");
        Log.i("", companyInfo);
    }

    public CompanyVoDto getCompanyVoDto() {
        String companyInfo = sharedPreferences.getString("companyInfo", "");

        // A missing company returns null rather than parsing an empty string.
        if (TextUtils.isEmpty(companyInfo)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(sharedPreferences.getString("companyInfo", ""), CompanyVoDto.class);
    }

    public void clearCompanyVoDto() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("companyInfo");
        edit.apply();
    }
}
