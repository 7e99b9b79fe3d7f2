/*
 * Robolectric tests of CreateSessionTask, with every request it makes sent to a local
 * MockWebServer. client wraps an unauthenticated OkAcsClient and delegates each AcsRequest
 * unchanged except for its URL, which keeps the path but takes the local server's host and port.
 * As a result, the host in the token type is never contacted. Answers are queued in the order the
 * task makes its calls.
 */
package uk.co.quanoren.acs.session

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.quanoren.AndroidLogger
import uk.co.quanoren.acs.network.AcsClient
import uk.co.quanoren.acs.network.AcsRequest
import uk.co.quanoren.acs.network.OkAcsClient
import uk.co.quanoren.acs.network.UserAgent
import uk.co.quanoren.parser.ParserFactory
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CreateSessionTaskTest {
    private val server = MockWebServer()
    private val http = OkAcsClient.newUnauthenticatedInstance(UserAgent("Puzzles/1.0"), AndroidLogger())

    /** The task's requests go to the local server, their paths kept. */
    private val client = AcsClient { request ->
        http.perform(object : AcsRequest by request {
            override fun getURL(): URL = server.url(request.url.path).toUrl()
        })
    }

    private fun createSession() = CreateSessionTask(client, ParserFactory.createJsonParser())
        .execute(CreateSessionRequest.create(AcsTokenType.from("acs1:https://pelvidor.example"), SigningKey.from("key-1", "c2VjcmV0")))

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    @Test
    fun aRejectionWithoutABodyGivesItsStatus() {
        // A 503 with no body ends as a remote failure carrying that status.
        server.enqueue(MockResponse().setResponseCode(503))
        val failure = createSession() as AcsCookieRemoteFailure
        assertEquals(503, failure.errorCode)
    }

    @Test
    fun theCookieKeepsEachValueWholeAndIsMissingWithoutOne() {
        // Three answers are queued in turn: a JSON location pointing back at the local server, the
        // response that sets the cookie, then the user details.
        val location = json("{\"location\":\"${server.url("/services/cookie/t")}\"}")
        server.enqueue(location)
        server.enqueue(MockResponse().addHeader("Set-Cookie", "sacs_tnl=c2Vzc2lvbg==; Path=/"))
        server.enqueue(json("{\"displayName\":\"Pat Reader\",\"externalId\":\"10001\"}"))
        val collected = createSession() as AcsCookieCollected
        // The cookie value ends in two "=" characters, and the whole value, those included, must
        // appear in the collected cookie.
        assertTrue(collected.cookie.toString(), "sacs_tnl=c2Vzc2lvbg==" in collected.cookie.toString())

        server.enqueue(location)
        // This time the second answer sets no cookie, so the result is not AcsCookieCollected.
        server.enqueue(MockResponse())
        server.enqueue(json("{\"displayName\":\"Pat Reader\",\"externalId\":\"10001\"}"))
        assertFalse(createSession() is AcsCookieCollected)
    }
}
