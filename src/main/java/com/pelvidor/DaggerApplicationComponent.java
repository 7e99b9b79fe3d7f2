/*
 * Wires the application's object graph for dependency injection, from an ApplicationModule passed
 * to the Builder. The constructor runs initialize, which fills every provider field before any
 * injection can happen. Providers wrapped in DoubleCheck create one instance lazily and keep it
 * for the component's life; the other providers, and the private helper methods, build a new
 * object on each call. inject(PelviDorApplication) sets the application's fields, including a
 * dispatching injector keyed by class that sends WelcomeActivity, PuzzleActivity and
 * LoginEventsReceiver to inner subcomponents. Those subcomponents read the outer component's
 * providers and helpers, so they share its memoized objects, such as the consent cache, Tealium
 * analytics and Branch attribution analytics.
 */
package com.pelvidor;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.facebook.react.ReactNativeHost;
import com.tealium.library.Tealium;
import com.pelvidor.analytics.AnalyticsNativeBridge;
import com.pelvidor.analytics.AnalyticsNativeBridge_Factory;
import com.pelvidor.analytics.data.LoginEventsReceiver;
import com.pelvidor.analytics.data.LoginEventsReceiver_MembersInjector;
import com.pelvidor.analytics.data.TealiumAnalytics;
import com.pelvidor.analytics.data.TealiumAnalytics_Factory;
import com.pelvidor.application.PuzzlesPackage;
import com.pelvidor.application.PuzzlesPackage_Factory;
import com.pelvidor.branch.BranchConfigReader;
import com.pelvidor.branch.BranchLinkAttributionAnalytics;
import com.pelvidor.branch.BranchLinkAttributionAnalytics_Factory;
import com.pelvidor.branch.BranchLinkAttributionInitializer;
import com.pelvidor.branch.BranchLinkAttributionInitializer_Factory;
import com.pelvidor.branch.BranchLinkAttributionSessionInitializer;
import com.pelvidor.branch.BranchLogger;
import com.pelvidor.branch.BranchLogger_Factory;
import com.pelvidor.branch.DeferredDeepLinkUriCache;
import com.pelvidor.branch.RxBranch;
import com.pelvidor.common.data.CookieInterceptor;
import com.pelvidor.common.data.CookieInterceptor_Factory;
import com.pelvidor.common.domain.FileRepository;
import com.pelvidor.common.domain.FileRepository_Factory;
import com.pelvidor.common.environment.ProductionEnvironmentReader;
import com.pelvidor.common.environment.ProductionEnvironmentReader_Factory;
import com.pelvidor.common.rn.data.WritableMapFactory;
import com.pelvidor.common.viewmodel.ViewModelFactory;
import com.pelvidor.common.viewmodel.ViewModelFactory_Factory;
import com.pelvidor.domain.SimpleLocalStorage;
import com.pelvidor.login.AccountAddedListener;
import com.pelvidor.login.AccountAddedListener_Factory;
import com.pelvidor.login.AccountManagerUserRepository;
import com.pelvidor.login.AccountManagerUserRepository_Factory;
import com.pelvidor.login.AcsAccountCreator;
import com.pelvidor.login.AcsAccountCreator_Factory;
import com.pelvidor.login.LogOutUseCase;
import com.pelvidor.login.LogOutUseCase_Factory;
import com.pelvidor.login.LoginModule_LoginEventsReceiver;
import com.pelvidor.puzzle.PuzzleActivity;
import com.pelvidor.puzzle.PuzzleActivityModule_PuzzleActivity;
import com.pelvidor.puzzle.PuzzleActivity_MembersInjector;
import com.pelvidor.puzzle.data.LocalPuzzleRepository;
import com.pelvidor.puzzle.data.LocalPuzzleRepository_Factory;
import com.pelvidor.puzzle.data.PuzzleRepository;
import com.pelvidor.puzzle.data.PuzzleRepositoryNativeBridge;
import com.pelvidor.puzzle.data.PuzzleRepositoryNativeBridge_Factory;
import com.pelvidor.puzzle.data.PuzzleRepository_Factory;
import com.pelvidor.puzzle.data.RetrofitFileRequester;
import com.pelvidor.puzzle.domain.RetrofitRemotePuzzleReader;
import com.pelvidor.puzzle.domain.RetrofitRemotePuzzleReader_Factory;
import com.pelvidor.puzzle.login.react.AuthNativeBridge;
import com.pelvidor.puzzle.login.react.AuthNativeBridge_Factory;
import com.pelvidor.remoteconfig.FirebaseRemoteConfigRepository;
import com.pelvidor.remoteconfig.FirebaseRemoteConfigRepository_Factory;
import com.pelvidor.sourcepoint.SourcePointNativeBridge;
import com.pelvidor.sourcepoint.SourcePointNativeBridge_Factory;
import com.pelvidor.sourcepoint.SourcepointModule_Companion_SimpleLocalStorageFactory;
import com.pelvidor.sourcepoint.SourcepointModule_ProvideConsentCachePrefsFactory;
import com.pelvidor.sourcepoint.consent.SourcePointConsentCache;
import com.pelvidor.sourcepoint.consent.SourcePointConsentCache_Factory;
import com.pelvidor.sourcepoint.data.CompositeSourcepointReader;
import com.pelvidor.sourcepoint.data.CompositeSourcepointReader_Factory;
import com.pelvidor.sourcepoint.data.network.NetworkSourcepointReader;
import com.pelvidor.sourcepoint.data.network.NetworkSourcepointReader_Factory;
import com.pelvidor.welcome.WelcomeActivity;
import com.pelvidor.welcome.WelcomeActivityModule_WelcomeActivity;
import com.pelvidor.welcome.WelcomeActivity_MembersInjector;
import com.pelvidor.welcome.WelcomeStateHolder;
import com.pelvidor.welcome.WelcomeStateHolder_Factory;
import com.pelvidor.welcome.mvi.WelcomeScreen;
import com.pelvidor.welcome.mvi.WelcomeScreen_Factory;
import com.pelvidor.welcome.purchases.InAppBillingFactory;
import com.pelvidor.welcome.purchases.InAppBillingFactory_Factory;
import com.pelvidor.welcome.purchases.data.RemoteConfigSubscriptionReader;
import com.pelvidor.welcome.purchases.data.RemoteConfigSubscriptionReader_Factory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import uk.co.quanoren.acs.AcsAccountManager;
import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.iap.receipts.ReceiptsValidator;
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository;

/**
 * Its only state is the provider fields. initialize assigns each of them once, and after
 * construction they are only read, so every injection sees the same wiring.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Memoized, so the instance injected into the application as its remote-config writer is the
   * same one the subscription reader is built on.
   */
  private Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider;

  /**
   * Memoized, and read only when the Tealium analytics provider builds its single instance.
   */
  private Provider<Tealium> tealiumProvider;

  private Provider<WritableMapFactory> writableMapFactoryProvider;

  /**
   * Memoized from the ApplicationModule, so every provider and helper that needs a Context gets
   * the same object.
   */
  private Provider<Context> contextProvider;

  private Provider<ProductionEnvironmentReader> productionEnvironmentReaderProvider;

  private Provider<InAppBillingFactory> inAppBillingFactoryProvider;

  private Provider<AcsClient> acsClientProvider;

  private Provider<ReceiptsValidator> receiptsValidatorProvider;

  /**
   * Not memoized: each get() calls the static account-manager factory again, as the
   * acsAccountManager() helper does.
   */
  private Provider<AcsAccountManager> acsAccountManagerProvider;

  private Provider<AcsAccountCreator> acsAccountCreatorProvider;

  private Provider<LogOutUseCase> logOutUseCaseProvider;

  /**
   * Not memoized, so the cookie interceptor, Tealium analytics and log-out use case providers each
   * get their own repository on each get().
   */
  private Provider<AccountManagerUserRepository> accountManagerUserRepositoryProvider;

  /**
   * Memoized; the helper branchLinkAttributionAnalytics() and every provider that lists this one
   * read the same instance.
   */
  private Provider<BranchLinkAttributionAnalytics> branchLinkAttributionAnalyticsProvider;

  /**
   * Not memoized, and passed as a provider rather than an instance, so the account creator and
   * WelcomeScreen can create listeners when they need them, one per get().
   */
  private Provider<AccountAddedListener> accountAddedListenerProvider;

  /**
   * Handed to WelcomeScreen as a provider; each get() calls the static factory again, because
   * nothing memoizes it.
   */
  private Provider<Observable<InAppSubscriptionsRepository>>
      inAppSubscriptionsRepositoryObservableProvider;

  /**
   * Memoized, so the Branch analytics, every composite Sourcepoint reader, the welcome activity
   * and the Branch session initializer all share one consent cache.
   */
  private Provider<SourcePointConsentCache> sourcePointConsentCacheProvider;

  private Provider<NetworkSourcepointReader> networkSourcepointReaderProvider;

  private Provider<CompositeSourcepointReader> compositeSourcepointReaderProvider;

  /**
   * Used only by the WelcomeStateHolder provider; the WelcomeScreen injected into WelcomeActivity
   * comes from welcomeScreen() instead, so the two are separate instances.
   */
  private Provider<WelcomeScreen> welcomeScreenProvider;

  private Provider<WelcomeStateHolder> welcomeStateHolderProvider;

  private Provider<Application> applicationProvider;

  private Provider<AuthNativeBridge> authNativeBridgeProvider;

  private Provider<TealiumAnalytics> tealiumAnalyticsProvider;

  private Provider<RemoteConfigSubscriptionReader> remoteConfigSubscriptionReaderProvider;

  private Provider<AnalyticsNativeBridge> analyticsNativeBridgeProvider;

  private Provider<PuzzlesPackage> puzzlesPackageProvider;

  private Provider<CookieInterceptor> cookieInterceptorProvider;

  private Provider<RetrofitFileRequester> retrofitFileRequesterProvider;

  private Provider<RetrofitRemotePuzzleReader> retrofitRemotePuzzleReaderProvider;

  private Provider<FileRepository> fileRepositoryProvider;

  private Provider<File> internalFilesFolderProvider;

  private Provider<LocalPuzzleRepository> localPuzzleRepositoryProvider;

  private Provider<PuzzleRepository> puzzleRepositoryProvider;

  private Provider<PuzzleRepositoryNativeBridge> puzzleRepositoryNativeBridgeProvider;

  private Provider<SourcePointNativeBridge> sourcePointNativeBridgeProvider;

  private Provider<ReactNativeHost> reactNativeHostProvider;

  /**
   * Holds one entry, WelcomeStateHolder to its provider; ViewModelFactory can build only that view
   * model type.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Memoized, so each WelcomeActivity gets the same factory, though each get() on the mapped
   * provider builds a new WelcomeStateHolder.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Each get() returns a new subcomponent factory; the factory keeps no state of its own apart
   * from its link to this component.
   */
  private Provider<WelcomeActivityModule_WelcomeActivity.WelcomeActivitySubcomponent.Factory>
      welcomeActivitySubcomponentFactoryProvider;

  private Provider<PuzzleActivityModule_PuzzleActivity.PuzzleActivitySubcomponent.Factory>
      puzzleActivitySubcomponentFactoryProvider;

  private Provider<LoginModule_LoginEventsReceiver.LoginEventsReceiverSubcomponent.Factory>
      loginEventsReceiverSubcomponentFactoryProvider;

  /**
   * Not memoized: each composite reader built through the provider path gets new local storage, as
   * sourcepointSimpleLocalStorage() does on the helper path.
   */
  private Provider<SimpleLocalStorage> simpleLocalStorageProvider;

  private Provider<RxSharedPreferences> provideConsentCachePrefsProvider;

  private Provider<BranchLogger> branchLoggerProvider;

  /**
   * Private, so construction goes only through Builder.build(), which has already checked that the
   * module is set.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
    initialize(applicationModuleParam);
  }

  public static DaggerApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Maps each injectable class to the provider of its subcomponent factory. The raw casts let the
   * specific factory providers fit the shared value type.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // Sized for the three entries. Worked example: when a WelcomeActivity is injected, the
    // dispatcher looks up WelcomeActivity.class, gets a new WelcomeActivitySubcomponentFactory,
    // calls create(activity) to get a WelcomeActivitySubcomponentImpl, then calls its inject.
    return MapBuilder
        .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3)
        .put(WelcomeActivity.class, (Provider) welcomeActivitySubcomponentFactoryProvider)
        .put(PuzzleActivity.class, (Provider) puzzleActivitySubcomponentFactoryProvider)
        .put(LoginEventsReceiver.class, (Provider) loginEventsReceiverSubcomponentFactoryProvider)
        .build();
  }

  /**
   * Builds a new dispatcher on every call, from a newly built class map.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    // The second map is empty, so lookup goes only through the class map above; an object whose
    // class has no entry there cannot be injected through this dispatcher.
    return DispatchingAndroidInjector_Factory.newInstance(
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
  }

  /**
   * New on each call; the Context is the shared memoized one, and the application id comes from
   * the static module.
   */
  private InAppBillingFactory inAppBillingFactory() {
    return new InAppBillingFactory(
        contextProvider.get(), ApplicationStaticModule_Companion_ApplicationIdFactory.applicationId());
  }

  /**
   * Each call builds a new client, with the user agent from the static module.
   */
  private AcsClient acsClient() {
    return ApplicationStaticModule_Companion_AcsClientFactory.acsClient(ApplicationStaticModule_Companion_AcsUserAgentFactory.acsUserAgent());
  }

  /**
   * A new validator on each call, with its own new AcsClient; only the environment reader is
   * shared.
   */
  private ReceiptsValidator receiptsValidator() {
    return ApplicationStaticModule_Companion_ReceiptsValidatorFactory.receiptsValidator(productionEnvironmentReaderProvider.get(), acsClient(), ApplicationStaticModule_Companion_ProvideJsonParserFactory.provideJsonParser());
  }

  /**
   * Calls the static factory on every call; the returned object is not cached here.
   */
  private AcsAccountManager acsAccountManager() {
    return ApplicationStaticModule_Companion_AcsAccountManagerFactory.acsAccountManager(contextProvider.get());
  }

  /**
   * Gets the listener as a provider, not an instance, and a new account manager from
   * acsAccountManager().
   */
  private AcsAccountCreator acsAccountCreator() {
    return new AcsAccountCreator(acsAccountManager(), accountAddedListenerProvider, productionEnvironmentReaderProvider.get());
  }

  /**
   * Uses the same static factory as simpleLocalStorageProvider, so the helper path and the
   * provider path build equivalent storage, never a shared instance.
   */
  private SimpleLocalStorage sourcepointSimpleLocalStorage() {
    return SourcepointModule_Companion_SimpleLocalStorageFactory.simpleLocalStorage(contextProvider.get(), ProductionRxSchedulersModule_IoFactory.io());
  }

  /**
   * New reader on each call, with new local storage, while the network reader and consent cache
   * are the memoized shared ones.
   */
  private CompositeSourcepointReader compositeSourcepointReader() {
    return new CompositeSourcepointReader(sourcepointSimpleLocalStorage(), networkSourcepointReaderProvider.get(), sourcePointConsentCacheProvider.get());
  }

  /**
   * Returns the one instance for the application, so events queued by any user reach the session
   * initializer that sends them.
   */
  private BranchLinkAttributionAnalytics branchLinkAttributionAnalytics() {
    // DoubleCheck builds the instance on the first get() and returns that same object on later
    // calls.
    return branchLinkAttributionAnalyticsProvider.get();
  }

  /**
   * Assembles a new WelcomeScreen, together with new account, billing, validator and reader
   * objects, on every call. Only the scheduler, the Tealium and remote-config readers, the consent
   * cache and the Branch analytics are shared.
   */
  private WelcomeScreen welcomeScreen() {
    // One call runs the static account-manager factory twice, once directly and once inside
    // acsAccountCreator(), and builds one new AcsClient inside receiptsValidator(). The listener
    // and subscription-repository arguments stay providers.
    return new WelcomeScreen(ProductionRxSchedulersModule_MainThreadFactory.mainThread(), ProductionRxSchedulersModule_IoFactory.io(), inAppBillingFactory(), receiptsValidator(), acsAccountCreator(), accountAddedListenerProvider, remoteConfigSubscriptionReaderProvider.get(), acsAccountManager(), inAppSubscriptionsRepositoryObservableProvider, compositeSourcepointReader(), tealiumAnalyticsProvider.get(), branchLinkAttributionAnalytics());
  }

  /**
   * A new repository on each call, on the IO and computation schedulers, with a new account
   * manager and the shared environment reader.
   */
  private AccountManagerUserRepository accountManagerUserRepository() {
    return new AccountManagerUserRepository(ProductionRxSchedulersModule_IoFactory.io(), ProductionRxSchedulersModule_ComputationFactory.computation(), acsAccountManager(), productionEnvironmentReaderProvider.get());
  }

  /**
   * Pairs a new repository with the shared Branch analytics, so each PuzzleActivity gets its own
   * use case but no separate analytics state.
   */
  private LogOutUseCase logOutUseCase() {
    return new LogOutUseCase(accountManagerUserRepository(), branchLinkAttributionAnalytics());
  }

  /**
   * Order matters: each create call takes the current value of the fields it reads, so a field
   * read before it is assigned would be captured as null. For example, the Branch analytics
   * provider must exist before the log-out use case, which must exist before the account-added
   * listener, which must exist before the account creator.
   */
  private void initialize(final ApplicationModule applicationModuleParam) {
    // Anonymous providers with no memoizing; each get() makes a new factory, which is cheap
    // because the factory only creates the subcomponent.
    this.welcomeActivitySubcomponentFactoryProvider = new Provider<WelcomeActivityModule_WelcomeActivity.WelcomeActivitySubcomponent.Factory>() {
      @Override
      public WelcomeActivityModule_WelcomeActivity.WelcomeActivitySubcomponent.Factory get() {
        return new WelcomeActivitySubcomponentFactory();
      }
    };
    this.puzzleActivitySubcomponentFactoryProvider = new Provider<PuzzleActivityModule_PuzzleActivity.PuzzleActivitySubcomponent.Factory>() {
      @Override
      public PuzzleActivityModule_PuzzleActivity.PuzzleActivitySubcomponent.Factory get() {
        return new PuzzleActivitySubcomponentFactory();
      }
    };
    this.loginEventsReceiverSubcomponentFactoryProvider = new Provider<LoginModule_LoginEventsReceiver.LoginEventsReceiverSubcomponent.Factory>() {
      @Override
      public LoginModule_LoginEventsReceiver.LoginEventsReceiverSubcomponent.Factory get() {
        return new LoginEventsReceiverSubcomponentFactory();
      }
    };
    // Memoized from the module, so RxBranch, Tealium analytics and the React Native host all see
    // the same Application.
    this.applicationProvider = DoubleCheck.provider(ApplicationModule_ApplicationFactory.create(applicationModuleParam));
    this.authNativeBridgeProvider = DoubleCheck.provider(AuthNativeBridge_Factory.create());
    this.contextProvider = DoubleCheck.provider(ApplicationModule_ContextFactory.create(applicationModuleParam));
    // Provider counterpart of acsAccountManager(), used where a provider rather than an instance
    // has to be passed.
    this.acsAccountManagerProvider = ApplicationStaticModule_Companion_AcsAccountManagerFactory.create(contextProvider);
    this.productionEnvironmentReaderProvider = DoubleCheck.provider(ProductionEnvironmentReader_Factory.create());
    // The scheduler factories are static and stateless, so a new create() here gives the same
    // schedulers the helper methods use.
    this.accountManagerUserRepositoryProvider = AccountManagerUserRepository_Factory.create(ProductionRxSchedulersModule_IoFactory.create(), ProductionRxSchedulersModule_ComputationFactory.create(), acsAccountManagerProvider, (Provider) productionEnvironmentReaderProvider);
    // The same repository provider fills two parameters, so both are backed by
    // AccountManagerUserRepository. Each get() builds a new one, because the provider is not
    // memoized.
    this.cookieInterceptorProvider = CookieInterceptor_Factory.create((Provider) accountManagerUserRepositoryProvider, (Provider) accountManagerUserRepositoryProvider);
    // Memoized, so the app keeps one file requester, built the first time it is needed and given
    // the cookie interceptor provider.
    this.retrofitFileRequesterProvider = DoubleCheck.provider(ApplicationStaticModule_Companion_RetrofitFileRequesterFactory.create(cookieInterceptorProvider));
    this.retrofitRemotePuzzleReaderProvider = RetrofitRemotePuzzleReader_Factory.create(retrofitFileRequesterProvider);
    this.fileRepositoryProvider = DoubleCheck.provider(FileRepository_Factory.create(ProductionRxSchedulersModule_IoFactory.create()));
    this.internalFilesFolderProvider = DoubleCheck.provider(ApplicationStaticModule_Companion_InternalFilesFolderFactory.create(contextProvider));
    this.localPuzzleRepositoryProvider = LocalPuzzleRepository_Factory.create(ProductionRxSchedulersModule_IoFactory.create(), (Provider) fileRepositoryProvider, internalFilesFolderProvider);
    // The local repository provider fills two parameters, and because it is not memoized, the two
    // can receive separate instances.
    this.puzzleRepositoryProvider = PuzzleRepository_Factory.create((Provider) retrofitRemotePuzzleReaderProvider, (Provider) localPuzzleRepositoryProvider, (Provider) localPuzzleRepositoryProvider);
    this.writableMapFactoryProvider = DoubleCheck.provider(ApplicationStaticModule_Companion_WritableMapFactoryFactory.create());
    // As with the repository above, one non-memoized provider fills two parameters, and the map
    // factory is the memoized shared one.
    this.puzzleRepositoryNativeBridgeProvider = PuzzleRepositoryNativeBridge_Factory.create((Provider) puzzleRepositoryProvider, (Provider) puzzleRepositoryProvider, writableMapFactoryProvider);
    this.firebaseRemoteConfigRepositoryProvider = DoubleCheck.provider(FirebaseRemoteConfigRepository_Factory.create());
    this.remoteConfigSubscriptionReaderProvider = DoubleCheck.provider(RemoteConfigSubscriptionReader_Factory.create((Provider) firebaseRemoteConfigRepositoryProvider, ProductionRxSchedulersModule_IoFactory.create()));
    this.tealiumProvider = DoubleCheck.provider(ApplicationStaticModule_Companion_TealiumFactory.create());
    // Memoized, so the application's Tealium initializer, the analytics bridge, WelcomeScreen, the
    // session initializer and LoginEventsReceiver all use one TealiumAnalytics.
    this.tealiumAnalyticsProvider = DoubleCheck.provider(TealiumAnalytics_Factory.create(applicationProvider, (Provider) remoteConfigSubscriptionReaderProvider, (Provider) accountManagerUserRepositoryProvider, tealiumProvider));
    this.analyticsNativeBridgeProvider = DoubleCheck.provider(AnalyticsNativeBridge_Factory.create((Provider) tealiumAnalyticsProvider));
    this.sourcePointNativeBridgeProvider = DoubleCheck.provider(SourcePointNativeBridge_Factory.create());
    // Not memoized, so each get() builds a new package, which holds the shared bridges apart from
    // the puzzle-repository bridge.
    this.puzzlesPackageProvider = PuzzlesPackage_Factory.create(authNativeBridgeProvider, puzzleRepositoryNativeBridgeProvider, analyticsNativeBridgeProvider, sourcePointNativeBridgeProvider);
    // Memoized, so repeated injections hand the application the same React Native host.
    this.reactNativeHostProvider = DoubleCheck.provider(ApplicationStaticModule_Companion_ReactNativeHostFactory.create(applicationProvider, puzzlesPackageProvider));
    // These three providers match inAppBillingFactory(), acsClient() and receiptsValidator(); only
    // the WelcomeScreen provider below uses them.
    this.inAppBillingFactoryProvider = InAppBillingFactory_Factory.create(contextProvider, ApplicationStaticModule_Companion_ApplicationIdFactory.create());
    this.acsClientProvider = ApplicationStaticModule_Companion_AcsClientFactory.create(ApplicationStaticModule_Companion_AcsUserAgentFactory.create());
    this.receiptsValidatorProvider = ApplicationStaticModule_Companion_ReceiptsValidatorFactory.create((Provider) productionEnvironmentReaderProvider, acsClientProvider, ApplicationStaticModule_Companion_ProvideJsonParserFactory.create());
    this.provideConsentCachePrefsProvider = SourcepointModule_ProvideConsentCachePrefsFactory.create(contextProvider);
    // The preferences provider underneath is not memoized, but wrapping the cache in DoubleCheck
    // means it is built only once.
    this.sourcePointConsentCacheProvider = DoubleCheck.provider(SourcePointConsentCache_Factory.create(provideConsentCachePrefsProvider));
    this.branchLoggerProvider = BranchLogger_Factory.create(contextProvider);
    // Built from the shared consent cache, a per-get Branch logger and the initializer factory.
    this.branchLinkAttributionAnalyticsProvider = DoubleCheck.provider(BranchLinkAttributionAnalytics_Factory.create((Provider) sourcePointConsentCacheProvider, branchLoggerProvider, BranchLinkAttributionInitializer_Factory.create()));
    // The log-out use case, the listener and the account creator form a chain; each needs the one
    // before it, so they are assigned in this order.
    this.logOutUseCaseProvider = LogOutUseCase_Factory.create((Provider) accountManagerUserRepositoryProvider, (Provider) branchLinkAttributionAnalyticsProvider);
    this.accountAddedListenerProvider = AccountAddedListener_Factory.create(logOutUseCaseProvider, (Provider) branchLinkAttributionAnalyticsProvider, ProductionRxSchedulersModule_IoFactory.create());
    this.acsAccountCreatorProvider = AcsAccountCreator_Factory.create(acsAccountManagerProvider, accountAddedListenerProvider, (Provider) productionEnvironmentReaderProvider);
    this.inAppSubscriptionsRepositoryObservableProvider = ApplicationStaticModule_Companion_InAppSubscriptionsRepositoryObservableFactory.create((Provider) productionEnvironmentReaderProvider, acsClientProvider, ApplicationStaticModule_Companion_ProvideJsonParserFactory.create());
    this.simpleLocalStorageProvider = SourcepointModule_Companion_SimpleLocalStorageFactory.create(contextProvider, ProductionRxSchedulersModule_IoFactory.create());
    this.networkSourcepointReaderProvider = DoubleCheck.provider(NetworkSourcepointReader_Factory.create(contextProvider));
    this.compositeSourcepointReaderProvider = CompositeSourcepointReader_Factory.create(simpleLocalStorageProvider, (Provider) networkSourcepointReaderProvider, (Provider) sourcePointConsentCacheProvider);
    // Takes the same arguments, in the same order, as welcomeScreen(), but through providers, so
    // each WelcomeStateHolder gets its own WelcomeScreen.
    this.welcomeScreenProvider = WelcomeScreen_Factory.create(ProductionRxSchedulersModule_MainThreadFactory.create(), ProductionRxSchedulersModule_IoFactory.create(), inAppBillingFactoryProvider, receiptsValidatorProvider, acsAccountCreatorProvider, accountAddedListenerProvider, (Provider) remoteConfigSubscriptionReaderProvider, acsAccountManagerProvider, inAppSubscriptionsRepositoryObservableProvider, (Provider) compositeSourcepointReaderProvider, (Provider) tealiumAnalyticsProvider, (Provider) branchLinkAttributionAnalyticsProvider);
    this.welcomeStateHolderProvider = WelcomeStateHolder_Factory.create(welcomeScreenProvider);
    // Sized for its single entry; another view model type would need both a larger size and
    // another put.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(WelcomeStateHolder.class, (Provider) welcomeStateHolderProvider).build();
    // Memoized over the map provider, so ViewModelFactory is built once but still gets new view
    // models through the map.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  @Override
  public void inject(PelviDorApplication app) {
    // Runs injectPelviDorApplication; the field values come from this component, and the returned
    // instance is not needed here.
    injectPelviDorApplication(app);
  }

  /**
   * Sets the Android injector through both the base-class injector and the application's own
   * injector, and also sets the application injector. Each of the three calls builds its own
   * dispatcher, so the fields refer to different objects with the same mapping.
   */
  private PelviDorApplication injectPelviDorApplication(PelviDorApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    // If this is the first request, this is where the memoized React Native host gets built.
    PelviDorApplication_MembersInjector.injectMReactNativeHost(instance, reactNativeHostProvider.get());
    PelviDorApplication_MembersInjector.injectRemoteConfigWriter(instance, firebaseRemoteConfigRepositoryProvider.get());
    PelviDorApplication_MembersInjector.injectTealiumInitializer(instance, tealiumAnalyticsProvider.get());
    PelviDorApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    PelviDorApplication_MembersInjector.injectApplicationInjector(instance, dispatchingAndroidInjectorOfObject());
    // Created directly on each injection instead of through a provider, so no other object shares
    // this initializer.
    PelviDorApplication_MembersInjector.injectLinkAttributionInitializer(instance, new BranchLinkAttributionInitializer());
    return instance;
  }

  /**
   * Rejects a null activity with an exception before building the subcomponent, then returns a new
   * subcomponent for each activity.
   */
  private final class WelcomeActivitySubcomponentFactory implements WelcomeActivityModule_WelcomeActivity.WelcomeActivitySubcomponent.Factory {
    @Override
    public WelcomeActivityModule_WelcomeActivity.WelcomeActivitySubcomponent create(WelcomeActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WelcomeActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Same null check as the welcome factory; the subcomponent it builds does not keep the activity.
   */
  private final class PuzzleActivitySubcomponentFactory implements PuzzleActivityModule_PuzzleActivity.PuzzleActivitySubcomponent.Factory {
    @Override
    public PuzzleActivityModule_PuzzleActivity.PuzzleActivitySubcomponent create(PuzzleActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PuzzleActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Same null check; each receiver gets a new subcomponent that only sets its tracker.
   */
  private final class LoginEventsReceiverSubcomponentFactory implements LoginModule_LoginEventsReceiver.LoginEventsReceiverSubcomponent.Factory {
    @Override
    public LoginModule_LoginEventsReceiver.LoginEventsReceiverSubcomponent create(LoginEventsReceiver receiver) {
      Preconditions.checkNotNull(receiver);
      return new LoginEventsReceiverSubcomponentImpl(receiver);
    }
  }

  /**
   * applicationModule is the only setting this component keeps; build() fails if it was never set.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * A null module fails here with an exception, so build() can only find the field unset if this
     * was never called.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Only checks that the argument is not null; the module is not stored, and the component never
     * reads it.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Same as activityModule: the argument is checked for null and then dropped, since schedulers
     * come from static factories.
     */
    @Deprecated
    public Builder productionRxSchedulersModule(
        ProductionRxSchedulersModule productionRxSchedulersModule) {
      Preconditions.checkNotNull(productionRxSchedulersModule);
      return this;
    }

    /**
     * Returns the interface type, so callers get inject(PelviDorApplication) and not the concrete
     * class.
     */
    public ApplicationComponent build() {
      // Throws if applicationModule() was never called, which stops a component being built
      // without Context or Application.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }

  /**
   * One instance per created WelcomeActivity. It keeps the activity so that each RxBranch it
   * builds is tied to it.
   */
  private final class WelcomeActivitySubcomponentImpl implements WelcomeActivityModule_WelcomeActivity.WelcomeActivitySubcomponent {
    private final WelcomeActivity welcomeActivity;

    private WelcomeActivitySubcomponentImpl(WelcomeActivity welcomeActivityParam) {
      this.welcomeActivity = welcomeActivityParam;
    }

    /**
     * A new RxBranch on each call, from the shared Application and this subcomponent's activity.
     */
    private RxBranch rxBranch() {
      return new RxBranch(DaggerApplicationComponent.this.applicationProvider.get(), welcomeActivity);
    }

    /**
     * Builds new RxBranch, config reader and deferred-link cache objects, and uses the shared
     * consent cache, Tealium analytics and Branch analytics, so session state is per activity but
     * consent and analytics are app-wide.
     */
    private BranchLinkAttributionSessionInitializer branchLinkAttributionSessionInitializer() {
      return new BranchLinkAttributionSessionInitializer(rxBranch(), new BranchConfigReader(), new DeferredDeepLinkUriCache(), DaggerApplicationComponent.this.sourcePointConsentCacheProvider.get(), DaggerApplicationComponent.this.tealiumAnalyticsProvider.get(), DaggerApplicationComponent.this.branchLinkAttributionAnalytics());
    }

    @Override
    public void inject(WelcomeActivity activity) {
      injectWelcomeActivity(activity);
    }

    /**
     * Six fields are set. The view-model factory, environment reader and consent cache are shared,
     * while the WelcomeScreen, account manager and session initializer are new for this activity.
     */
    private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
      WelcomeActivity_MembersInjector.injectViewModelFactory(instance, DaggerApplicationComponent.this.viewModelFactoryProvider.get());
      WelcomeActivity_MembersInjector.injectEnvironmentReader(instance, DaggerApplicationComponent.this.productionEnvironmentReaderProvider.get());
      // Separate from the WelcomeScreen that ViewModelFactory puts inside WelcomeStateHolder,
      // which comes from welcomeScreenProvider.
      WelcomeActivity_MembersInjector.injectWelcomeScreen(instance, DaggerApplicationComponent.this.welcomeScreen());
      WelcomeActivity_MembersInjector.injectAcsAccountManager(instance, DaggerApplicationComponent.this.acsAccountManager());
      WelcomeActivity_MembersInjector.injectLinkAttributionSessionInitializer(instance, branchLinkAttributionSessionInitializer());
      // The same memoized cache the session initializer got above, so both read one consent state.
      WelcomeActivity_MembersInjector.injectConsentCacheReader(instance, DaggerApplicationComponent.this.sourcePointConsentCacheProvider.get());
      return instance;
    }
  }

  /**
   * The activity passed to the constructor is not kept, because none of the values this
   * subcomponent injects depend on it.
   */
  private final class PuzzleActivitySubcomponentImpl implements PuzzleActivityModule_PuzzleActivity.PuzzleActivitySubcomponent {
    private PuzzleActivitySubcomponentImpl(PuzzleActivity puzzleActivity) {

    }

    @Override
    public void inject(PuzzleActivity activity) {
      injectPuzzleActivity(activity);
    }

    /**
     * The auth and Sourcepoint bridges are the memoized shared ones, and the log-out use case and
     * Sourcepoint reader are new for each activity.
     */
    private PuzzleActivity injectPuzzleActivity(PuzzleActivity instance) {
      PuzzleActivity_MembersInjector.injectAuthNativeBridge(instance, DaggerApplicationComponent.this.authNativeBridgeProvider.get());
      PuzzleActivity_MembersInjector.injectLogOutUseCase(instance, DaggerApplicationComponent.this.logOutUseCase());
      // A new composite reader with new local storage, but the network reader and consent cache
      // are shared with the rest of the app.
      PuzzleActivity_MembersInjector.injectSourcepointReader(instance, DaggerApplicationComponent.this.compositeSourcepointReader());
      PuzzleActivity_MembersInjector.injectSourcePointNativeBridge(instance, DaggerApplicationComponent.this.sourcePointNativeBridgeProvider.get());
      PuzzleActivity_MembersInjector.injectUiScheduler(instance, ProductionRxSchedulersModule_MainThreadFactory.mainThread());
      return instance;
    }
  }

  /**
   * Like the puzzle subcomponent, it drops the constructor argument, since only the shared tracker
   * is injected.
   */
  private final class LoginEventsReceiverSubcomponentImpl implements LoginModule_LoginEventsReceiver.LoginEventsReceiverSubcomponent {
    private LoginEventsReceiverSubcomponentImpl(LoginEventsReceiver loginEventsReceiverParam) {

    }

    @Override
    public void inject(LoginEventsReceiver receiver) {
      injectLoginEventsReceiver(receiver);
    }

    private LoginEventsReceiver injectLoginEventsReceiver(LoginEventsReceiver instance) {
      // Sets the memoized TealiumAnalytics, so login events go through the same tracker the
      // application initialized.
      LoginEventsReceiver_MembersInjector.injectTracker(instance, DaggerApplicationComponent.this.tealiumAnalyticsProvider.get());
      return instance;
    }
  }
}
