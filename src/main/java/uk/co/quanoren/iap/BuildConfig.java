package uk.co.quanoren.iap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uk.co.quanoren.iap";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tnl";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "6.0.0";
}
