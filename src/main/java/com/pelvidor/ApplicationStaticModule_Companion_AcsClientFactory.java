/*
 * Creates the AcsClient for Dagger from a UserAgent. get() pulls the agent from its provider and
 * hands it to the companion's acsClient method, whose result must not be null.
 */
package com.pelvidor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.network.UserAgent;

public final class ApplicationStaticModule_Companion_AcsClientFactory implements Factory<AcsClient> {
  private final Provider<UserAgent> userAgentProvider;

  public ApplicationStaticModule_Companion_AcsClientFactory(
      Provider<UserAgent> userAgentProvider) {
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public AcsClient get() {
    // The UserAgent provider is consulted on every call, so that provider's scoping decides
    // whether the same agent is reused.
    return acsClient(userAgentProvider.get());
  }

  public static ApplicationStaticModule_Companion_AcsClientFactory create(
      Provider<UserAgent> userAgentProvider) {
    return new ApplicationStaticModule_Companion_AcsClientFactory(userAgentProvider);
  }

  /**
   * A null from the companion becomes a NullPointerException here instead of reaching AcsClient
   * users.
   */
  public static AcsClient acsClient(UserAgent userAgent) {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.acsClient(userAgent));
  }
}
