/*
 * Provides the JsonParser binding from the companion with no dependencies. Every create() call
 * hands out the same factory instance.
 */
package com.pelvidor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import uk.co.quanoren.parser.JsonParser;

public final class ApplicationStaticModule_Companion_ProvideJsonParserFactory implements Factory<JsonParser> {
  @Override
  public JsonParser get() {
    return provideJsonParser();
  }

  public static ApplicationStaticModule_Companion_ProvideJsonParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null JsonParser from the companion fails fast with a NullPointerException. This matters
   * because the subscriptions and receipts factories take this parser as an input.
   */
  public static JsonParser provideJsonParser() {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.provideJsonParser());
  }

  private static final class InstanceHolder {
    private static final ApplicationStaticModule_Companion_ProvideJsonParserFactory INSTANCE = new ApplicationStaticModule_Companion_ProvideJsonParserFactory();
  }
}
