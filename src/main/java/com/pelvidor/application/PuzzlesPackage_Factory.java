/*
 * Creates PuzzlesPackage objects from four native bridges: auth, puzzle repository, analytics and
 * SourcePoint. Each get call resolves all four providers in constructor argument order and passes
 * the results straight to the PuzzlesPackage constructor. create wraps the providers, and
 * newInstance builds from values that are already resolved.
 */
package com.pelvidor.application;

import com.pelvidor.analytics.AnalyticsNativeBridge;
import com.pelvidor.puzzle.data.PuzzleRepositoryNativeBridge;
import com.pelvidor.puzzle.login.react.AuthNativeBridge;
import com.pelvidor.sourcepoint.SourcePointNativeBridge;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PuzzlesPackage_Factory implements Factory<PuzzlesPackage> {
  private final Provider<AuthNativeBridge> authNativeBridgeProvider;

  private final Provider<PuzzleRepositoryNativeBridge> puzzleRepositoryNativeBridgeProvider;

  private final Provider<AnalyticsNativeBridge> analyticsNativeBridgeProvider;

  private final Provider<SourcePointNativeBridge> sourcePointNativeBridgeProvider;

  /**
   * Only stores the providers and calls none of them, so no bridge is built when the factory
   * itself is created.
   */
  public PuzzlesPackage_Factory(Provider<AuthNativeBridge> authNativeBridgeProvider,
      Provider<PuzzleRepositoryNativeBridge> puzzleRepositoryNativeBridgeProvider,
      Provider<AnalyticsNativeBridge> analyticsNativeBridgeProvider,
      Provider<SourcePointNativeBridge> sourcePointNativeBridgeProvider) {
    this.authNativeBridgeProvider = authNativeBridgeProvider;
    this.puzzleRepositoryNativeBridgeProvider = puzzleRepositoryNativeBridgeProvider;
    this.analyticsNativeBridgeProvider = analyticsNativeBridgeProvider;
    this.sourcePointNativeBridgeProvider = sourcePointNativeBridgeProvider;
  }

  @Override
  public PuzzlesPackage get() {
    // Providers are resolved left to right. If one throws, the ones before it have already been
    // called and no PuzzlesPackage is built.
    return newInstance(authNativeBridgeProvider.get(), puzzleRepositoryNativeBridgeProvider.get(), analyticsNativeBridgeProvider.get(), sourcePointNativeBridgeProvider.get());
  }

  public static PuzzlesPackage_Factory create(
      Provider<AuthNativeBridge> authNativeBridgeProvider,
      Provider<PuzzleRepositoryNativeBridge> puzzleRepositoryNativeBridgeProvider,
      Provider<AnalyticsNativeBridge> analyticsNativeBridgeProvider,
      Provider<SourcePointNativeBridge> sourcePointNativeBridgeProvider) {
    return new PuzzlesPackage_Factory(authNativeBridgeProvider, puzzleRepositoryNativeBridgeProvider, analyticsNativeBridgeProvider, sourcePointNativeBridgeProvider);
  }

  /**
   * Argument order follows the PuzzlesPackage constructor. Each argument has a distinct type, so a
   * swapped pair fails to compile rather than passing the wrong bridge.
   */
  public static PuzzlesPackage newInstance(AuthNativeBridge authNativeBridge,
      PuzzleRepositoryNativeBridge puzzleRepositoryNativeBridge,
      AnalyticsNativeBridge analyticsNativeBridge,
      SourcePointNativeBridge sourcePointNativeBridge) {
    return new PuzzlesPackage(authNativeBridge, puzzleRepositoryNativeBridge, analyticsNativeBridge, sourcePointNativeBridge);
  }
}
