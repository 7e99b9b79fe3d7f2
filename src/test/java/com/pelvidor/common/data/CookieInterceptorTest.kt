/*
 * Exercises CookieInterceptor against a MockWebServer with a fake user reader and writer. The
 * reader always supplies the cookie acs_tnl=abc, and the writer only counts logOut calls, so the
 * test can see how many responses triggered one.
 */
package com.pelvidor.common.data

import android.content.Context
import com.pelvidor.common.domain.UserReader
import com.pelvidor.login.UserWriter
import com.pelvidor.login.domain.AcsCookie
import com.pelvidor.subscription.domain.SubscriptionType
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

class CookieInterceptorTest {
    private var logOuts = 0
    private val reader = object : UserReader {
        override fun readAdvertisingId(context: Context): Single<String> = Single.just("")
        override fun subscriptionType(): SubscriptionType? = null
        override fun readCookie(): Maybe<AcsCookie> = Maybe.empty()
        override fun readCookieBlocking() = AcsCookie("acs_tnl=abc")
    }
    private val writer = object : UserWriter {
        override fun logOut() = Completable.fromAction { logOuts++ }
    }

    @Test
    fun acsStatusHeadersBecomeHttpStatusesAndOnly401LogsOut() {
        val server = MockWebServer()
        val client = OkHttpClient.Builder().addInterceptor(CookieInterceptor(reader, writer)).build()
        // Enqueues one default 200 reply, adding X-NI-StatusCode only when a status is given, and
        // returns the code the client sees after the interceptor has run.
        fun call(acsStatus: String?): Int {
            server.enqueue(MockResponse().apply { if (acsStatus != null) setHeader("X-NI-StatusCode", acsStatus) })
            return client.newCall(Request.Builder().url(server.url("/")).build()).execute().use { it.code }
        }

        assertEquals(listOf(200, 200, 401, 400, 500), listOf(null, "acsaz-200", "acsaz-302", "acsaz-466", "acsaz-999").map(::call))
        assertEquals(1, logOuts)
        // takeRequest returns the first recorded request, so this checks the cookie on the call
        // made without a status header.
        assertEquals("acs_tnl=abc", server.takeRequest().getHeader("Cookie"))
    }
}
