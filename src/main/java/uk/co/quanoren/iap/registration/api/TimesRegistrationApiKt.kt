@file:JvmName("TimesRegistrationApiKt")

package uk.co.quanoren.iap.registration.api

import android.net.Uri
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Calls already subscribe on the io scheduler, so callers need no subscribeOn but must switch
 * threads for UI work. Retrofit rejects a base URL with a path not ending in a slash.
 */
fun createTimesRegistrationApi(endpoint: Uri, okHttp: OkHttpClient): TimesRegistrationApi =
        Retrofit.Builder()
                .baseUrl(endpoint.toString())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttp)
                .build()
                .create(TimesRegistrationApi::class.java)
