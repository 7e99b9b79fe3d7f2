/*
 * Defines a single Retrofit PUT call for registration and a factory that builds it on a given
 * OkHttp client, turning the request body into JSON with Gson.
 */
package uk.co.quanoren.iap.registration.api

import android.net.Uri
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface TimesRegistrationApi {
    /**
     * The leading slash resolves against the host root, so any path inside the base URL is
     * dropped.
     */
    @PUT("/account/v1/appstore-customers/{cpn}")
    fun register(@Path("cpn") cpn: String, @Body requestBody: RegistrationRequestBody): Observable<ResponseBody>
}

/**
 * Calls are subscribed on the io scheduler, so callers need not choose one.
 */
fun createTimesRegistrationApi(endpoint: Uri, okHttp: OkHttpClient): TimesRegistrationApi =
        Retrofit.Builder()
                .baseUrl(endpoint.toString())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttp)
                .build()
                .create(TimesRegistrationApi::class.java)
