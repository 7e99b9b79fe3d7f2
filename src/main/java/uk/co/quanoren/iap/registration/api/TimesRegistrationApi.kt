package uk.co.quanoren.iap.registration.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface TimesRegistrationApi {
    /**
     * The leading slash resolves this path from the host root, dropping any path in the base URL.
     */
    @PUT("/account/v1/appstore-customers/{cpn}")
    fun register(@Path("cpn") cpn: String, @Body requestBody: RegistrationRequestBody): Observable<ResponseBody>
}
