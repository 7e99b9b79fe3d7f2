package com.pelvidor;

import okhttp3.logging.HttpLoggingInterceptor;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.pelvidor";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.5.0";

  public static final String ENV = "local";

  public static final String STORYBOOK = "false";

  public static final String OFFLINE_OVERRIDE = "false";

  public static final String BRANCH_APP_LINK_HOST = "links.crossword-app.example";

  public static final String HTTP_LOGGING_LEVEL = HttpLoggingInterceptor.Level.NONE.name();

  public static final long SOURCEPOINT_MESSAGE_TIMEOUT_MILLIS = 15000;

  public static final int SOURCEPOINT_PROPERTY_ID = 9751;

  public static final String SOURCEPOINT_PROPERTY = "YOUR_SOURCEPOINT_PROPERTY";

  public static final String SOURCEPOINT_PM_ID = "YOUR_SOURCEPOINT_PM_ID";

  public static final int SOURCEPOINT_ACCOUNT_ID = 259;

  public static final int VERSION_CODE = 17;

  public static final String TEALIUM_ACCOUNT_NAME = "YOUR_TEALIUM_ACCOUNT_NAME";

  public static final String TEALIUM_ENV = "prod";

  public static final String TEALIUM_PROFILE = "YOUR_TEALIUM_PROFILE";

  public static final String TPA_URL = "https://api.crossword-app.example/graphql";
}
