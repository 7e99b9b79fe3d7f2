/*
 * Populates the dependency fields of an existing PelviDorApplication from providers handed in at
 * construction. The constructor and create only store the providers; injectMembers later takes one
 * value from each and passes it to a static setter, which assigns a field on the instance. The
 * first value goes through DaggerApplication_MembersInjector instead of a setter in this class, so
 * that field is filled by the superclass's injector code. Each static setter can also be called on
 * its own to set a single field.
 */
package com.pelvidor;

import com.facebook.react.ReactNativeHost;
import com.pelvidor.analytics.domain.AnalyticsInitializer;
import com.pelvidor.branch.LinkAttributionInitializer;
import com.pelvidor.remoteconfig.RemoteConfigWriter;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the fields of an already constructed PelviDorApplication. Each provider is resolved
 * once per injectMembers call, so scoping (fresh or shared instances) is decided by the bindings
 * behind the providers, not here.
 */
public final class PelviDorApplication_MembersInjector implements MembersInjector<PelviDorApplication> {
  /**
   * Feeds the DaggerApplication_MembersInjector call, not a setter in this class. It has the same
   * type as androidInjectorProvider2 and applicationInjectorProvider, so the compiler cannot catch
   * these three being passed in the wrong order.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ReactNativeHost> mReactNativeHostProvider;

  private final Provider<RemoteConfigWriter> remoteConfigWriterProvider;

  private final Provider<AnalyticsInitializer> tealiumInitializerProvider;

  /**
   * Second provider of the same injector type; it feeds the androidInjector setter in this class.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider2;

  private final Provider<DispatchingAndroidInjector<Object>> applicationInjectorProvider;

  private final Provider<LinkAttributionInitializer> linkAttributionInitializerProvider;

  /**
   * Only stores the providers and calls none of them, so nothing is resolved until injectMembers
   * runs.
   */
  public PelviDorApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ReactNativeHost> mReactNativeHostProvider,
      Provider<RemoteConfigWriter> remoteConfigWriterProvider,
      Provider<AnalyticsInitializer> tealiumInitializerProvider,
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider2,
      Provider<DispatchingAndroidInjector<Object>> applicationInjectorProvider,
      Provider<LinkAttributionInitializer> linkAttributionInitializerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.mReactNativeHostProvider = mReactNativeHostProvider;
    this.remoteConfigWriterProvider = remoteConfigWriterProvider;
    this.tealiumInitializerProvider = tealiumInitializerProvider;
    this.androidInjectorProvider2 = androidInjectorProvider2;
    this.applicationInjectorProvider = applicationInjectorProvider;
    this.linkAttributionInitializerProvider = linkAttributionInitializerProvider;
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static MembersInjector<PelviDorApplication> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ReactNativeHost> mReactNativeHostProvider,
      Provider<RemoteConfigWriter> remoteConfigWriterProvider,
      Provider<AnalyticsInitializer> tealiumInitializerProvider,
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider2,
      Provider<DispatchingAndroidInjector<Object>> applicationInjectorProvider,
      Provider<LinkAttributionInitializer> linkAttributionInitializerProvider) {
    return new PelviDorApplication_MembersInjector(androidInjectorProvider, mReactNativeHostProvider, remoteConfigWriterProvider, tealiumInitializerProvider, androidInjectorProvider2, applicationInjectorProvider, linkAttributionInitializerProvider);
  }

  /**
   * Sets the fields in a fixed order, starting with the superclass field. Nothing is rolled back:
   * if a get() call throws, the fields assigned before it stay set and the rest keep their
   * previous values.
   */
  @Override
  public void injectMembers(PelviDorApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectMReactNativeHost(instance, mReactNativeHostProvider.get());
    injectRemoteConfigWriter(instance, remoteConfigWriterProvider.get());
    injectTealiumInitializer(instance, tealiumInitializerProvider.get());
    // Writes through this class's own setter, separately from the
    // DaggerApplication_MembersInjector call at the top of this method.
    injectAndroidInjector(instance, androidInjectorProvider2.get());
    injectApplicationInjector(instance, applicationInjectorProvider.get());
    injectLinkAttributionInitializer(instance, linkAttributionInitializerProvider.get());
  }

  /**
   * The static setters write fields directly, so these fields on PelviDorApplication must not
   * be private. Making one private breaks this class.
   */
  public static void injectMReactNativeHost(PelviDorApplication instance,
      ReactNativeHost mReactNativeHost) {
    // No null check is made: the value passed, including null, is stored as is.
    instance.mReactNativeHost = mReactNativeHost;
  }

  public static void injectRemoteConfigWriter(PelviDorApplication instance,
      RemoteConfigWriter remoteConfigWriter) {
    instance.remoteConfigWriter = remoteConfigWriter;
  }

  public static void injectTealiumInitializer(PelviDorApplication instance,
      AnalyticsInitializer tealiumInitializer) {
    instance.tealiumInitializer = tealiumInitializer;
  }

  /**
   * Unlike the DaggerApplication_MembersInjector setter used in injectMembers, this assigns
   * androidInjector as reached through PelviDorApplication.
   */
  public static void injectAndroidInjector(PelviDorApplication instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectApplicationInjector(PelviDorApplication instance,
      DispatchingAndroidInjector<Object> applicationInjector) {
    instance.applicationInjector = applicationInjector;
  }

  public static void injectLinkAttributionInitializer(PelviDorApplication instance,
      LinkAttributionInitializer linkAttributionInitializer) {
    instance.linkAttributionInitializer = linkAttributionInitializer;
  }
}
