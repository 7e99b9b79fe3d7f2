/*
 * Provides a RetrofitFileRequester that the companion builds from a CookieInterceptor, which this
 * factory obtains from its provider on every get() call. The static retrofitFileRequester method
 * performs the same construction for callers that already hold an interceptor.
 */
package com.pelvidor;

import com.pelvidor.common.data.CookieInterceptor;
import com.pelvidor.puzzle.data.RetrofitFileRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationStaticModule_Companion_RetrofitFileRequesterFactory implements Factory<RetrofitFileRequester> {
  private final Provider<CookieInterceptor> cookieInterceptorProvider;

  public ApplicationStaticModule_Companion_RetrofitFileRequesterFactory(
      Provider<CookieInterceptor> cookieInterceptorProvider) {
    this.cookieInterceptorProvider = cookieInterceptorProvider;
  }

  @Override
  public RetrofitFileRequester get() {
    return retrofitFileRequester(cookieInterceptorProvider.get());
  }

  public static ApplicationStaticModule_Companion_RetrofitFileRequesterFactory create(
      Provider<CookieInterceptor> cookieInterceptorProvider) {
    return new ApplicationStaticModule_Companion_RetrofitFileRequesterFactory(cookieInterceptorProvider);
  }

  /**
   * The interceptor is passed through unchanged. Only the companion's return value is
   * null-checked, not the interceptor argument.
   */
  public static RetrofitFileRequester retrofitFileRequester(CookieInterceptor cookieInterceptor) {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.retrofitFileRequester(cookieInterceptor));
  }
}
