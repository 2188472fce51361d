package com.bridara;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bridara";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "slh_new";
  public static final int VERSION_CODE = 237;
  public static final String VERSION_NAME = "8.8.9";
  public static final String CODEPUSH_KEY = "";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final String PRODUCT_ENVIRONMENT = "product";
}
