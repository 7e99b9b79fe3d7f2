/*
 * Wires an Observable of InAppSubscriptionsRepository for Dagger from three inputs: an
 * EnvironmentReader, an AcsClient and a JsonParser. The factory keeps one provider per input. On
 * get(), it resolves all three and passes them to the companion's
 * inAppSubscriptionsRepositoryObservable. The companion decides what the Observable emits and
 * when; this class only checks that the Observable itself is not null.
 */
package com.pelvidor;

import com.pelvidor.common.environment.EnvironmentReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository;
import uk.co.quanoren.parser.JsonParser;

public final class ApplicationStaticModule_Companion_InAppSubscriptionsRepositoryObservableFactory implements Factory<Observable<InAppSubscriptionsRepository>> {
  private final Provider<EnvironmentReader> environmentReaderProvider;

  private final Provider<AcsClient> acsClientProvider;

  private final Provider<JsonParser> jsonParserProvider;

  public ApplicationStaticModule_Companion_InAppSubscriptionsRepositoryObservableFactory(
      Provider<EnvironmentReader> environmentReaderProvider,
      Provider<AcsClient> acsClientProvider, Provider<JsonParser> jsonParserProvider) {
    this.environmentReaderProvider = environmentReaderProvider;
    this.acsClientProvider = acsClientProvider;
    this.jsonParserProvider = jsonParserProvider;
  }

  @Override
  public Observable<InAppSubscriptionsRepository> get() {
    // The providers are resolved left to right (environment reader, ACS client, JSON parser) on
    // every call. If those providers are unscoped, each get() may see new instances.
    return inAppSubscriptionsRepositoryObservable(environmentReaderProvider.get(), acsClientProvider.get(), jsonParserProvider.get());
  }

  public static ApplicationStaticModule_Companion_InAppSubscriptionsRepositoryObservableFactory create(
      Provider<EnvironmentReader> environmentReaderProvider,
      Provider<AcsClient> acsClientProvider, Provider<JsonParser> jsonParserProvider) {
    return new ApplicationStaticModule_Companion_InAppSubscriptionsRepositoryObservableFactory(environmentReaderProvider, acsClientProvider, jsonParserProvider);
  }

  /**
   * Can be used without the factory when the three inputs are already at hand. A null Observable
   * from the companion throws a NullPointerException.
   */
  public static Observable<InAppSubscriptionsRepository> inAppSubscriptionsRepositoryObservable(
      EnvironmentReader environmentReader, AcsClient acsClient, JsonParser jsonParser) {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.inAppSubscriptionsRepositoryObservable(environmentReader, acsClient, jsonParser));
  }
}
