/*
 * Builds LocalPuzzleRepository objects for Dagger. The constructor keeps three providers. Each
 * get() pulls a Scheduler, a TimesFileWriter and a base File from them and hands them to
 * newInstance, which calls the repository constructor. Nothing is cached here, so every get()
 * yields a new repository.
 */
package com.pelvidor.puzzle.data;

import com.pelvidor.common.domain.TimesFileWriter;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import java.io.File;

import javax.inject.Provider;

public final class LocalPuzzleRepository_Factory implements Factory<LocalPuzzleRepository> {
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<TimesFileWriter> fileWriterProvider;

  private final Provider<File> baseFolderProvider;

  public LocalPuzzleRepository_Factory(Provider<Scheduler> ioSchedulerProvider,
      Provider<TimesFileWriter> fileWriterProvider, Provider<File> baseFolderProvider) {
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.fileWriterProvider = fileWriterProvider;
    this.baseFolderProvider = baseFolderProvider;
  }

  @Override
  public LocalPuzzleRepository get() {
    // Providers are asked in constructor-argument order on every call; if one throws, no
    // repository is built.
    return newInstance(ioSchedulerProvider.get(), fileWriterProvider.get(), baseFolderProvider.get());
  }

  public static LocalPuzzleRepository_Factory create(Provider<Scheduler> ioSchedulerProvider,
      Provider<TimesFileWriter> fileWriterProvider, Provider<File> baseFolderProvider) {
    return new LocalPuzzleRepository_Factory(ioSchedulerProvider, fileWriterProvider, baseFolderProvider);
  }

  /**
   * Lets code that already holds the three dependencies build a repository without wrapping them
   * in providers.
   */
  public static LocalPuzzleRepository newInstance(Scheduler ioScheduler, TimesFileWriter fileWriter,
      File baseFolder) {
    return new LocalPuzzleRepository(ioScheduler, fileWriter, baseFolder);
  }
}
