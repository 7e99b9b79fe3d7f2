/*
 * Attaches the stored user cookie to each outgoing request and rewrites the response status from
 * ACS status headers, logging the user out when the result is 401. The header check walks back
 * through prior responses, so an unsuccessful ACS header on the final response or any earlier one
 * replaces the HTTP code.
 */
package com.pelvidor.common.data

import com.pelvidor.common.domain.UserReader
import com.pelvidor.login.UserWriter
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor @Inject constructor(
        private val userReader: UserReader,
        private val userWriter: UserWriter
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = userReader.readCookieBlocking()?.let { cookie ->
            chain.request().newBuilder().addHeader("Cookie", cookie.rawValue).build()
        } ?: chain.request()
        val response = chain.proceed(request).transformAcsStatusCodeHeader()
        // The logout's errors are swallowed, so a failed logout does not turn into an error from
        // this interceptor.
        if (response.code == 401) userWriter.logOut().onErrorComplete().subscribe()
        return response
    }
}

private const val HEADER_ACS_STATUS_CODE = "X-NI-StatusCode"

internal fun Response.transformAcsStatusCodeHeader(): Response {
    val newCode = transformUnsuccessfulAcsStatusCode(this, this.code)
    return this.newBuilder().code(newCode).build()
}

/**
 * Checks the newest response first; e.g. a final 200 whose prior response carried acsaz-403
 * becomes 401, while headers that are absent or acsaz-200 everywhere keep the original code.
 */
private fun transformUnsuccessfulAcsStatusCode(response: Response?, originalCode: Int): Int {
    var acsResponse = response
    while (acsResponse != null) {
        val acsCode = acsResponse.header(HEADER_ACS_STATUS_CODE)
        if (acsCode.isUnsuccessful())
            return acsCode!!.toHttpStatusCode()
        acsResponse = acsResponse.priorResponse
    }
    return originalCode
}

// Maps an ACS status header value to the HTTP status code it stands for.
private fun String?.toHttpStatusCode() = when (this) {
    "acsaz-401",
    "acsaz-409",
    "acsaz-410",
    "acsaz-408",
    "acsaz-407",
    "acsaz-411",
    "acsaz-413",
    "acsaz-412",
    "acsaz-406",
    "acsaz-402",
    "acsaz-404",
    "acsaz-403",
    "acsaz-302" -> 401
    "acsaz-451",
    "acsaz-450",
    "acsaz-453",
    "acsaz-454",
    "acsaz-452",
    "acsaz-465",
    "acsaz-461",
    "acsaz-462",
    "acsaz-466" -> 400
    else -> 500
}

private fun String?.isUnsuccessful() = this != null && this != "acsaz-200"
