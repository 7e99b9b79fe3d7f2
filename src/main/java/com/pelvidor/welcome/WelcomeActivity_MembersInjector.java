/*
 * Fills the injectable fields of a WelcomeActivity from six providers: a ViewModel factory, an
 * environment reader, a WelcomeScreen, an account manager, a link attribution session initializer
 * and a consent cache reader. injectMembers takes one value from each provider and assigns it
 * through a static setter per field. The activity must not rely on these fields before
 * injectMembers has run on it. The setters write the fields directly, so the fields must stay
 * non-private and visible from this package.
 */
package com.pelvidor.welcome;

import androidx.lifecycle.ViewModelProvider;

import com.pelvidor.branch.LinkAttributionSessionInitializer;
import com.pelvidor.common.environment.EnvironmentReader;
import com.pelvidor.sourcepoint.consent.ConsentCacheReader;
import com.pelvidor.welcome.mvi.WelcomeScreen;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.quanoren.acs.AcsAccountManager;

public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<EnvironmentReader> environmentReaderProvider;

  private final Provider<WelcomeScreen> welcomeScreenProvider;

  private final Provider<AcsAccountManager> acsAccountManagerProvider;

  private final Provider<LinkAttributionSessionInitializer> linkAttributionSessionInitializerProvider;

  private final Provider<ConsentCacheReader> consentCacheReaderProvider;

  /**
   * Providers are only stored here; nothing is resolved until injectMembers runs.
   */
  public WelcomeActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<EnvironmentReader> environmentReaderProvider,
      Provider<WelcomeScreen> welcomeScreenProvider,
      Provider<AcsAccountManager> acsAccountManagerProvider,
      Provider<LinkAttributionSessionInitializer> linkAttributionSessionInitializerProvider,
      Provider<ConsentCacheReader> consentCacheReaderProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.environmentReaderProvider = environmentReaderProvider;
    this.welcomeScreenProvider = welcomeScreenProvider;
    this.acsAccountManagerProvider = acsAccountManagerProvider;
    this.linkAttributionSessionInitializerProvider = linkAttributionSessionInitializerProvider;
    this.consentCacheReaderProvider = consentCacheReaderProvider;
  }

  /**
   * Same result as calling the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<WelcomeActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<EnvironmentReader> environmentReaderProvider,
      Provider<WelcomeScreen> welcomeScreenProvider,
      Provider<AcsAccountManager> acsAccountManagerProvider,
      Provider<LinkAttributionSessionInitializer> linkAttributionSessionInitializerProvider,
      Provider<ConsentCacheReader> consentCacheReaderProvider) {
    return new WelcomeActivity_MembersInjector(viewModelFactoryProvider, environmentReaderProvider, welcomeScreenProvider, acsAccountManagerProvider, linkAttributionSessionInitializerProvider, consentCacheReaderProvider);
  }

  /**
   * Every call asks each provider for a value again, in the fixed order below. Whether the same
   * object comes back depends on how each binding is scoped. If a provider throws part way
   * through, the earlier fields are already assigned and the later ones are left untouched.
   */
  @Override
  public void injectMembers(WelcomeActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectEnvironmentReader(instance, environmentReaderProvider.get());
    injectWelcomeScreen(instance, welcomeScreenProvider.get());
    injectAcsAccountManager(instance, acsAccountManagerProvider.get());
    injectLinkAttributionSessionInitializer(instance, linkAttributionSessionInitializerProvider.get());
    injectConsentCacheReader(instance, consentCacheReaderProvider.get());
  }

  /**
   * These per-field setters are public and static, so one field can be assigned on its own without
   * a full injector. None of them checks for null: a null argument is stored as it is.
   */
  public static void injectViewModelFactory(WelcomeActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectEnvironmentReader(WelcomeActivity instance,
      EnvironmentReader environmentReader) {
    instance.environmentReader = environmentReader;
  }

  public static void injectWelcomeScreen(WelcomeActivity instance, WelcomeScreen welcomeScreen) {
    instance.welcomeScreen = welcomeScreen;
  }

  public static void injectAcsAccountManager(WelcomeActivity instance,
      AcsAccountManager acsAccountManager) {
    instance.acsAccountManager = acsAccountManager;
  }

  public static void injectLinkAttributionSessionInitializer(WelcomeActivity instance,
      LinkAttributionSessionInitializer linkAttributionSessionInitializer) {
    instance.linkAttributionSessionInitializer = linkAttributionSessionInitializer;
  }

  /**
   * Runs last in injectMembers, so the consent cache reader is set only after every other field
   * has been assigned.
   */
  public static void injectConsentCacheReader(WelcomeActivity instance,
      ConsentCacheReader consentCacheReader) {
    instance.consentCacheReader = consentCacheReader;
  }
}
