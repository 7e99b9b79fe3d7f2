/*
 * Declares a Retrofit GET to any URL, with the response body streamed rather than buffered in
 * memory.
 */
package com.pelvidor.puzzle.data

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RetrofitFileRequester {
    @GET
    @Streaming
    fun request(@Url fileUrl: String): Single<Response<ResponseBody>>
}
