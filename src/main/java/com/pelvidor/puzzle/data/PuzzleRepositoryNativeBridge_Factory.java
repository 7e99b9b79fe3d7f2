/*
 * Builds PuzzleRepositoryNativeBridge objects for Dagger from three providers: a PuzzleDownloader,
 * a PuzzlePurger and a WritableMapFactory. create wraps the providers in a new factory. get()
 * resolves all three at call time and passes them through newInstance to the bridge constructor.
 * Nothing is stored between calls, so each get() returns a fresh bridge built from whatever the
 * providers return at that moment.
 */
package com.pelvidor.puzzle.data;

import com.pelvidor.common.rn.data.WritableMapFactory;
import com.pelvidor.puzzle.domain.PuzzleDownloader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PuzzleRepositoryNativeBridge_Factory implements Factory<PuzzleRepositoryNativeBridge> {
  private final Provider<PuzzleDownloader> puzzleDownloaderProvider;

  /**
   * Held as a provider, not an instance, so the purger is only obtained when get() runs.
   */
  private final Provider<PuzzlePurger> puzzlePurgerProvider;

  private final Provider<WritableMapFactory> writableMapFactoryProvider;

  public PuzzleRepositoryNativeBridge_Factory(Provider<PuzzleDownloader> puzzleDownloaderProvider,
      Provider<PuzzlePurger> puzzlePurgerProvider,
      Provider<WritableMapFactory> writableMapFactoryProvider) {
    this.puzzleDownloaderProvider = puzzleDownloaderProvider;
    this.puzzlePurgerProvider = puzzlePurgerProvider;
    this.writableMapFactoryProvider = writableMapFactoryProvider;
  }

  @Override
  public PuzzleRepositoryNativeBridge get() {
    // Argument order matches the bridge constructor: downloader, purger, then map factory.
    return newInstance(puzzleDownloaderProvider.get(), puzzlePurgerProvider.get(), writableMapFactoryProvider.get());
  }

  public static PuzzleRepositoryNativeBridge_Factory create(
      Provider<PuzzleDownloader> puzzleDownloaderProvider,
      Provider<PuzzlePurger> puzzlePurgerProvider,
      Provider<WritableMapFactory> writableMapFactoryProvider) {
    return new PuzzleRepositoryNativeBridge_Factory(puzzleDownloaderProvider, puzzlePurgerProvider, writableMapFactoryProvider);
  }

  public static PuzzleRepositoryNativeBridge newInstance(PuzzleDownloader puzzleDownloader,
      PuzzlePurger puzzlePurger, WritableMapFactory writableMapFactory) {
    return new PuzzleRepositoryNativeBridge(puzzleDownloader, puzzlePurger, writableMapFactory);
  }
}
