/*
 * Plain JUnit tests of OkAcsClient against a local MockWebServer. They cover what goes out on the
 * wire, what is read back, which client keeps cookies, how an unreachable host fails and how
 * UserAgent is formatted. post builds a one-off AcsRequest with custom headers and a body. logger
 * collects verbose and error lines into logged so that a test can check the request was logged.
 */
package uk.co.quanoren.acs.network

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uk.co.quanoren.Logger
import java.io.IOException
import java.net.URL

class OkAcsClientTest {
    private val logged = mutableListOf<String>()
    private val logger = object : Logger {
        override fun v(message: String) { logged += message }
        override fun e(message: String, throwable: Throwable) { logged += "$message $throwable" }
    }
    private val server = MockWebServer()

    private fun post(url: URL, body: String) = object : AcsRequest {
        override fun getURL() = url
        // The test expects acceptJson to give Accept: application/json, and the content type to go
        // out exactly as written, its charSet spelling included.
        override fun getHeaders() = AcsHeaders.Builder().acceptJson().contentType("application/vnd.test+json;charSet=UTF-8").header("X-Test", "1").build()
        override fun getMethod() = AcsRequest.Method.POST
        override fun getBody() = body
    }

    @Test
    fun sendsTheRequestAsWrittenAndReadsStatusHeadersAndBody() {
        // A 302 with a Location header checks that the client returns redirects instead of
        // following them: the server sees one request and the status read back is 302.
        server.enqueue(MockResponse().setResponseCode(302).addHeader("Set-Cookie", "a=1; Path=/").addHeader("Set-Cookie", "b=2")
            .addHeader("Location", "/elsewhere").setBody("{\"ok\":true}"))
        val client = OkAcsClient.newUnauthenticatedInstance(UserAgent("Puzzles/1.0 (Linux)"), logger)

        val response = client.perform(post(server.url("/services/session").toUrl(), "{\"rememberMe\":true}"))

        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("Puzzles/1.0 (Linux)", request.getHeader("User-Agent"))
        assertEquals("application/vnd.test+json;charSet=UTF-8", request.getHeader("Content-Type"))
        assertEquals("application/json", request.getHeader("Accept"))
        assertEquals("1", request.getHeader("X-Test"))
        assertEquals("{\"rememberMe\":true}", request.body.readUtf8())
        assertEquals(302, response.code)
        // Lookup by "set-cookie" finds the Set-Cookie headers, so names match regardless of case,
        // and repeated headers keep their order.
        assertEquals(listOf("a=1; Path=/", "b=2"), response.headers.get("set-cookie").map { it.value })
        assertEquals("{\"ok\":true}", response.inputStream.bufferedReader().readText())
        assertEquals(1, server.requestCount)
        assertTrue(logged.any { it.startsWith("--> POST") })
    }

    @Test
    fun onlyTheAuthenticatedClientCarriesTheSessionsCookiesOn() {
        // Four answers are queued, each setting session=s1.
        repeat(4) { server.enqueue(MockResponse().addHeader("Set-Cookie", "session=s1; Path=/")) }
        val url = server.url("/").toUrl()
        val authenticated = OkAcsClient.newInstance(UserAgent("a"), logger)
        authenticated.perform(SimpleAcsRequest.newGetRequest(url))
        authenticated.perform(SimpleAcsRequest.newGetRequest(url))
        val unauthenticated = OkAcsClient.newUnauthenticatedInstance(UserAgent("a"), logger)
        unauthenticated.perform(SimpleAcsRequest.newGetRequest(url))
        unauthenticated.perform(SimpleAcsRequest.newGetRequest(url, AcsHeaders.Builder().cookie("mine=1").build()))

        // Only the authenticated client's second request carries the cookie learned from its
        // first. The unauthenticated client keeps none, and a Cookie header set on the request
        // itself goes out as given.
        assertEquals(listOf(null, "session=s1", null, "mine=1"), (1..4).map { server.takeRequest().getHeader("Cookie") })
    }

    @Test(expected = IOException::class)
    fun anUnreachableServerIsAnIOException() {
        // Starting and then shutting down the server yields a URL for a local port with nothing
        // listening, so the connection fails.
        server.start()
        val url = server.url("/").toUrl()
        server.shutdown()
        OkAcsClient.newUnauthenticatedInstance(UserAgent("a"), logger).perform(SimpleAcsRequest.newGetRequest(url))
    }

    @Test
    fun theUserAgentNamesTheAppTheSystemAndTheBuild() {
        // The expected text is app/version, then in brackets Linux, the Android version, the
        // locale as language_COUNTRY, the device and the build life id.
        val agent = UserAgent.Builder().appName("Puzzles").appVersion("1.5").androidVersion("13").locale(java.util.Locale.UK)
            .device("Pixel").buildLifeId("42").build()
        assertEquals("Puzzles/1.5 (Linux; Android 13; en_GB; Pixel [BUILDLIFE/42])", agent.toString())
    }
}
