package com.melnodex.xgplayer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dytt.xgkj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "com_dytt_xgkj_huawei";
  public static final int VERSION_CODE = 813;
  public static final String VERSION_NAME = "8.1.3";
}
