/*
 * Creates a ReceiptsValidator from an EnvironmentReader, an AcsClient and a JsonParser, the same
 * three inputs the in-app subscriptions observable uses. Each input arrives through a provider
 * held in a final field. get() resolves them, and the static receiptsValidator forwards them to
 * the companion, which decides how validation uses the environment and client.
 */
package com.pelvidor;

import com.pelvidor.common.environment.EnvironmentReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.iap.receipts.ReceiptsValidator;
import uk.co.quanoren.parser.JsonParser;

public final class ApplicationStaticModule_Companion_ReceiptsValidatorFactory implements Factory<ReceiptsValidator> {
  private final Provider<EnvironmentReader> environmentReaderProvider;

  private final Provider<AcsClient> acsClientProvider;

  private final Provider<JsonParser> jsonParserProvider;

  public ApplicationStaticModule_Companion_ReceiptsValidatorFactory(
      Provider<EnvironmentReader> environmentReaderProvider,
      Provider<AcsClient> acsClientProvider, Provider<JsonParser> jsonParserProvider) {
    this.environmentReaderProvider = environmentReaderProvider;
    this.acsClientProvider = acsClientProvider;
    this.jsonParserProvider = jsonParserProvider;
  }

  @Override
  public ReceiptsValidator get() {
    // The providers are resolved in argument order. If a provider throws, construction stops
    // before the companion is called.
    return receiptsValidator(environmentReaderProvider.get(), acsClientProvider.get(), jsonParserProvider.get());
  }

  public static ApplicationStaticModule_Companion_ReceiptsValidatorFactory create(
      Provider<EnvironmentReader> environmentReaderProvider,
      Provider<AcsClient> acsClientProvider, Provider<JsonParser> jsonParserProvider) {
    return new ApplicationStaticModule_Companion_ReceiptsValidatorFactory(environmentReaderProvider, acsClientProvider, jsonParserProvider);
  }

  /**
   * Rejects a null validator, so callers of get() can rely on receiving a non-null
   * ReceiptsValidator.
   */
  public static ReceiptsValidator receiptsValidator(EnvironmentReader environmentReader,
      AcsClient acsClient, JsonParser jsonParser) {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.receiptsValidator(environmentReader, acsClient, jsonParser));
  }
}
