/*
 * Builds RetrofitRemotePuzzleReader objects for Dagger from a single RetrofitFileRequester
 * provider. get() resolves the requester each time and passes it through newInstance to the reader
 * constructor, so each call yields a new reader.
 */
package com.pelvidor.puzzle.domain;

import com.pelvidor.puzzle.data.RetrofitFileRequester;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RetrofitRemotePuzzleReader_Factory implements Factory<RetrofitRemotePuzzleReader> {
  private final Provider<RetrofitFileRequester> retrofitFileRequesterProvider;

  public RetrofitRemotePuzzleReader_Factory(
      Provider<RetrofitFileRequester> retrofitFileRequesterProvider) {
    this.retrofitFileRequesterProvider = retrofitFileRequesterProvider;
  }

  @Override
  public RetrofitRemotePuzzleReader get() {
    return newInstance(retrofitFileRequesterProvider.get());
  }

  public static RetrofitRemotePuzzleReader_Factory create(
      Provider<RetrofitFileRequester> retrofitFileRequesterProvider) {
    return new RetrofitRemotePuzzleReader_Factory(retrofitFileRequesterProvider);
  }

  /**
   * Static path for callers that already hold a requester and need no provider.
   */
  public static RetrofitRemotePuzzleReader newInstance(RetrofitFileRequester retrofitFileRequester) {
    return new RetrofitRemotePuzzleReader(retrofitFileRequester);
  }
}
