/*
 * Builds CookieInterceptor instances for Dagger from two providers, one for the user reader and
 * one for the user writer. The constructor and create only store the providers. get resolves both
 * providers at call time and passes the values to newInstance.
 */
package com.pelvidor.common.data;

import com.pelvidor.common.domain.UserReader;
import com.pelvidor.login.UserWriter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CookieInterceptor_Factory implements Factory<CookieInterceptor> {
  private final Provider<UserReader> userReaderProvider;

  private final Provider<UserWriter> userWriterProvider;

  public CookieInterceptor_Factory(
      Provider<UserReader> userReaderProvider, Provider<UserWriter> userWriterProvider) {
    this.userReaderProvider = userReaderProvider;
    this.userWriterProvider = userWriterProvider;
  }

  @Override
  public CookieInterceptor get() {
    // Each call asks both providers again, so every call builds a new interceptor unless the
    // providers themselves return shared objects.
    return newInstance(userReaderProvider.get(), userWriterProvider.get());
  }

  public static CookieInterceptor_Factory create(
      Provider<UserReader> userReaderProvider, Provider<UserWriter> userWriterProvider) {
    return new CookieInterceptor_Factory(userReaderProvider, userWriterProvider);
  }

  public static CookieInterceptor newInstance(UserReader userReader, UserWriter userWriter) {
    return new CookieInterceptor(userReader, userWriter);
  }
}
