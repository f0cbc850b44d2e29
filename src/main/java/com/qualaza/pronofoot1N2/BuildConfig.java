package com.qualaza.pronofoot1N2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.qualaza.pronofoot1N2";
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "2.2.4";
}
