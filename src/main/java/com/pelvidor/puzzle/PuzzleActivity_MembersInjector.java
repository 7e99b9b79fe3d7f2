/*
 * Fills the injectable fields of an existing PuzzleActivity: an auth native bridge, a log-out use
 * case, a Sourcepoint reader, a Sourcepoint native bridge and a UI Scheduler. The constructor or
 * create stores one provider per field. injectMembers resolves each provider and hands its value
 * to a static setter that writes the field directly. The fields stay unset until injectMembers
 * runs, so the activity must be injected before it uses any of them. The static setters can also
 * set a single field on their own.
 */
package com.pelvidor.puzzle;

import com.pelvidor.common.rx.MainThreadScheduler;
import com.pelvidor.login.LogOutUseCase;
import com.pelvidor.puzzle.login.react.AuthNativeBridge;
import com.pelvidor.sourcepoint.SourcePointNativeBridge;
import com.pelvidor.sourcepoint.domain.SourcepointReader;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class PuzzleActivity_MembersInjector implements MembersInjector<PuzzleActivity> {
  private final Provider<AuthNativeBridge> authNativeBridgeProvider;

  private final Provider<LogOutUseCase> logOutUseCaseProvider;

  private final Provider<SourcepointReader> sourcepointReaderProvider;

  private final Provider<SourcePointNativeBridge> sourcePointNativeBridgeProvider;

  /**
   * Only the setter fed by this provider carries the MainThreadScheduler annotation; whichever
   * Scheduler this provider yields becomes the activity's uiScheduler.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  public PuzzleActivity_MembersInjector(
      Provider<AuthNativeBridge> authNativeBridgeProvider,
      Provider<LogOutUseCase> logOutUseCaseProvider,
      Provider<SourcepointReader> sourcepointReaderProvider,
      Provider<SourcePointNativeBridge> sourcePointNativeBridgeProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.authNativeBridgeProvider = authNativeBridgeProvider;
    this.logOutUseCaseProvider = logOutUseCaseProvider;
    this.sourcepointReaderProvider = sourcepointReaderProvider;
    this.sourcePointNativeBridgeProvider = sourcePointNativeBridgeProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  public static MembersInjector<PuzzleActivity> create(
      Provider<AuthNativeBridge> authNativeBridgeProvider,
      Provider<LogOutUseCase> logOutUseCaseProvider,
      Provider<SourcepointReader> sourcepointReaderProvider,
      Provider<SourcePointNativeBridge> sourcePointNativeBridgeProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new PuzzleActivity_MembersInjector(
        authNativeBridgeProvider,
        logOutUseCaseProvider,
        sourcepointReaderProvider,
        sourcePointNativeBridgeProvider,
        uiSchedulerProvider);
  }

  /**
   * Each call resolves every provider again, so injecting the same activity twice replaces all
   * five fields with newly obtained values. Fields are written in the order listed, so if a
   * provider throws, the fields after it stay as they were.
   */
  @Override
  public void injectMembers(PuzzleActivity instance) {
    injectAuthNativeBridge(instance, authNativeBridgeProvider.get());
    injectLogOutUseCase(instance, logOutUseCaseProvider.get());
    injectSourcepointReader(instance, sourcepointReaderProvider.get());
    injectSourcePointNativeBridge(instance, sourcePointNativeBridgeProvider.get());
    injectUiScheduler(instance, uiSchedulerProvider.get());
  }

  public static void injectAuthNativeBridge(
      PuzzleActivity instance, AuthNativeBridge authNativeBridge) {
    // Writes the field directly, so the activity's fields must stay visible to this class, which
    // shares its package.
    instance.authNativeBridge = authNativeBridge;
  }

  public static void injectLogOutUseCase(PuzzleActivity instance, LogOutUseCase logOutUseCase) {
    instance.logOutUseCase = logOutUseCase;
  }

  public static void injectSourcepointReader(
      PuzzleActivity instance, SourcepointReader sourcepointReader) {
    instance.sourcepointReader = sourcepointReader;
  }

  public static void injectSourcePointNativeBridge(
      PuzzleActivity instance, SourcePointNativeBridge sourcePointNativeBridge) {
    instance.sourcePointNativeBridge = sourcePointNativeBridge;
  }

  /**
   * The MainThreadScheduler annotation on this setter names the kind of Scheduler the uiScheduler
   * field is meant to receive.
   */
  @MainThreadScheduler
  public static void injectUiScheduler(PuzzleActivity instance, Scheduler uiScheduler) {
    instance.uiScheduler = uiScheduler;
  }
}
