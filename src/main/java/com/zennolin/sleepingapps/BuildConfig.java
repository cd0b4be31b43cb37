package com.zennolin.sleepingapps;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zennolin.sleepingapps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zennolin";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "14.0";
}
