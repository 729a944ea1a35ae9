package com.garrolia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garrolia.mill.free.en.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "millMulti";
  public static final int VERSION_CODE = 139;
  public static final String VERSION_NAME = "1.3.8";
}
