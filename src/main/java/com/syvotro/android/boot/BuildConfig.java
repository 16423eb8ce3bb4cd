package com.syvotro.android.boot;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zqsy.tongcai_app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "can";
  public static final int VERSION_CODE = 117;
  public static final String VERSION_NAME = "1.1.7";
  // Field from product flavor: can
  public static final String BASE_URL = "https://canteen.example/";
  // Field from product flavor: can
  public static final String PHONE_REQUIRED = "NO";
  // Field from product flavor: can
  public static final String CMS_URL = "https://cms.example";
}
