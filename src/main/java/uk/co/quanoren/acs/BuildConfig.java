package uk.co.quanoren.acs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uk.co.quanoren.acs";
  public static final String APPLICATION_NAME = "ACSSDK";
  public static final String BUILD_LIFE_ID = "unknown";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tnl";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "6.0.0";
  // Fields from product flavor: tnl
  public static final String WHITELIST_URL = "https://app-config.example/android_app_signatures.json";
}
