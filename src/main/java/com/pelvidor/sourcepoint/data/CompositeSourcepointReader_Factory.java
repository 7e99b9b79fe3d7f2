/*
 * Builds a CompositeSourcepointReader from three dependencies: a local storage, a
 * SourcepointReader used as the network reader, and a consent cache writer. get() resolves each
 * provider once per call and passes the results to newInstance, which only calls the constructor.
 * The factory keeps no reader, so each get() call runs the constructor again.
 */
package com.pelvidor.sourcepoint.data;

import com.pelvidor.domain.SimpleLocalStorage;
import com.pelvidor.sourcepoint.consent.ConsentCacheWriter;
import com.pelvidor.sourcepoint.domain.SourcepointReader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompositeSourcepointReader_Factory implements Factory<CompositeSourcepointReader> {
  private final Provider<SimpleLocalStorage> localStorageProvider;

  private final Provider<SourcepointReader> networkReaderProvider;

  private final Provider<ConsentCacheWriter> consentCacheWriterProvider;

  public CompositeSourcepointReader_Factory(Provider<SimpleLocalStorage> localStorageProvider,
      Provider<SourcepointReader> networkReaderProvider,
      Provider<ConsentCacheWriter> consentCacheWriterProvider) {
    this.localStorageProvider = localStorageProvider;
    this.networkReaderProvider = networkReaderProvider;
    this.consentCacheWriterProvider = consentCacheWriterProvider;
  }

  @Override
  public CompositeSourcepointReader get() {
    // Providers are resolved left to right in constructor order. If one throws, no reader is built
    // and the later providers are not called.
    return newInstance(localStorageProvider.get(), networkReaderProvider.get(), consentCacheWriterProvider.get());
  }

  public static CompositeSourcepointReader_Factory create(
      Provider<SimpleLocalStorage> localStorageProvider, Provider<SourcepointReader> networkReaderProvider,
      Provider<ConsentCacheWriter> consentCacheWriterProvider) {
    return new CompositeSourcepointReader_Factory(localStorageProvider, networkReaderProvider, consentCacheWriterProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build a reader without wrapping them
   * in providers.
   */
  public static CompositeSourcepointReader newInstance(SimpleLocalStorage localStorage,
      SourcepointReader networkReader, ConsentCacheWriter consentCacheWriter) {
    return new CompositeSourcepointReader(localStorage, networkReader, consentCacheWriter);
  }
}
