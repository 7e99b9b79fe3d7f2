/*
 * Builds PuzzleRepository objects for Dagger from providers of a remote reader, a local writer and
 * a local reader. get() resolves the three providers in that order, and newInstance passes the
 * results straight to the repository constructor. create is the static way to build the factory
 * itself. The factory holds only the providers, so each get() builds a separate repository.
 */
package com.pelvidor.puzzle.data;

import com.pelvidor.puzzle.domain.LocalPuzzleReader;
import com.pelvidor.puzzle.domain.LocalPuzzleWriter;
import com.pelvidor.puzzle.domain.RemotePuzzleReader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PuzzleRepository_Factory implements Factory<PuzzleRepository> {
  private final Provider<RemotePuzzleReader> remotePuzzleReaderProvider;

  private final Provider<LocalPuzzleWriter> localPuzzleWriterProvider;

  private final Provider<LocalPuzzleReader> localPuzzleReaderProvider;

  public PuzzleRepository_Factory(Provider<RemotePuzzleReader> remotePuzzleReaderProvider,
      Provider<LocalPuzzleWriter> localPuzzleWriterProvider,
      Provider<LocalPuzzleReader> localPuzzleReaderProvider) {
    this.remotePuzzleReaderProvider = remotePuzzleReaderProvider;
    this.localPuzzleWriterProvider = localPuzzleWriterProvider;
    this.localPuzzleReaderProvider = localPuzzleReaderProvider;
  }

  @Override
  public PuzzleRepository get() {
    // If the providers return a new object per call, each repository gets its own reader and
    // writer; if they return one shared object, the repositories share it.
    return newInstance(remotePuzzleReaderProvider.get(), localPuzzleWriterProvider.get(), localPuzzleReaderProvider.get());
  }

  public static PuzzleRepository_Factory create(
      Provider<RemotePuzzleReader> remotePuzzleReaderProvider,
      Provider<LocalPuzzleWriter> localPuzzleWriterProvider,
      Provider<LocalPuzzleReader> localPuzzleReaderProvider) {
    return new PuzzleRepository_Factory(remotePuzzleReaderProvider, localPuzzleWriterProvider, localPuzzleReaderProvider);
  }

  public static PuzzleRepository newInstance(RemotePuzzleReader remotePuzzleReader,
      LocalPuzzleWriter localPuzzleWriter, LocalPuzzleReader localPuzzleReader) {
    return new PuzzleRepository(remotePuzzleReader, localPuzzleWriter, localPuzzleReader);
  }
}
