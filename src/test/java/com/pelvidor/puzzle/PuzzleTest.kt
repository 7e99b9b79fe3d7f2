/*
 * Drives the puzzle screen under Robolectric through named React Native modules, after signing in
 * with an in-app account whose auth token is a session cookie. The tests cover downloading and
 * unpacking puzzle archives, signing out, forwarding tracking to Tealium and showing the privacy
 * options. Each test waits with settleUntil for asynchronous work before asserting.
 */
package com.pelvidor.puzzle

import android.accounts.Account
import android.accounts.AccountManager
import android.view.ViewGroup
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.pelvidor.R
import com.pelvidor.welcome.WelcomeActivity
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.click
import testing.logs
import testing.servers
import testing.settleUntil
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class PuzzleTest {
    private val context = RuntimeEnvironment.getApplication()
    private val accountManager = AccountManager.get(context)
    /**
     * The auth token stored by openPuzzles; the download test expects its acs_tnl part in every
     * cookie the file server records.
     */
    private val cookie = "acs_tnl=tid%3Ds%26eid%3D10001%26e%3D0; sacs_tnl=s"

    /** Signs in with an in-app account and opens the puzzle screen the way the welcome screen does. */
    private fun openPuzzles(): PuzzleActivity {
        servers()
        // Name and type are both the app's account type string, and the cookie is stored under the
        // app's default token type.
        val account = Account(context.getString(R.string.acs__account_type), context.getString(R.string.acs__account_type))
        accountManager.addAccountExplicitly(account, "secret", null)
        accountManager.setAuthToken(account, context.getString(R.string.acs__default_token_type), cookie)
        return Robolectric.buildActivity(PuzzleActivity::class.java).setup().get()
    }

    /** Calls a native module's method by name, as the JavaScript side does. */
    private fun callNative(module: String, method: String, vararg args: Any?) {
        val instance = (context as ReactApplication).reactNativeHost.reactInstanceManager.getNativeModule(module)
        // single fails the test if the module has no such @ReactMethod or more than one with that
        // name, so overloaded methods cannot be called this way.
        instance.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }.invoke(instance, *args)
    }

    /**
     * Records whichever of resolve or reject the module calls; the tests poll these fields instead
     * of blocking.
     */
    private class Answer : Promise {
        var value: Any? = null
        var error: Throwable? = null
        override fun resolve(value: Any?) { this.value = value }
        override fun reject(throwable: Throwable) { error = throwable }
    }

    /**
     * Each entry holds <p>name</p>. The use block closes the ZipOutputStream, which writes the
     * archive's central directory, before toByteArray reads the bytes, so the result is a complete
     * zip.
     */
    private fun zip(vararg entries: String): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip -> entries.forEach { zip.putNextEntry(ZipEntry(it)); zip.write("<p>$it</p>".toByteArray()); zip.closeEntry() } }
    }.toByteArray()

    @Test
    fun downloadsEachPuzzleWithTheAccountsCookieAndGivesTheFailuresNull() {
        openPuzzles()
        val files = servers().files
        // Only p1 is a well-formed puzzle: p2 has another content type, p3 lacks index.html, p5 is
        // never put on the server, and p4's ../../escape.html, resolved from puzzle/p4, would land
        // at filesDir/escape.html, which must stay absent.
        files.put("p1/app.zip", "application/zip", zip("index.html", "css/puzzle.css"))
        files.put("p2/app.zip", "text/html", "<html/>".toByteArray())
        files.put("p3/app.zip", "application/zip", zip("readme.txt"))
        files.put("p4/app.zip", "application/zip", zip("index.html", "../../escape.html"))
        // kept is both on disk and in the request; stale is only on disk, and the download must
        // delete it.
        val kept = File(context.filesDir, "puzzle/kept").apply { mkdirs(); File(this, "index.html").writeText("old") }
        val stale = File(context.filesDir, "puzzle/stale").apply { mkdirs(); File(this, "index.html").writeText("old") }
        val request = WritableNativeMap().apply {
            listOf("p1", "p2", "p3", "p4", "p5").forEach { putString(it, files.url(it)) }
            putString("bad", "notaurl/")
            putString("kept", files.url("kept"))
        }
        val answer = Answer()
        // Cleared here so that only requests made by downloadPuzzles are counted below.
        files.cookies.clear()

        callNative("PuzzleRepository", "downloadPuzzles", request, true, answer)
        settleUntil { answer.value != null || answer.error != null }

        val result = (answer.value as WritableNativeMap).toHashMap()
        val p1 = result["p1"] as Map<*, *>
        assertEquals(true, p1["new"])
        // Compares only URL paths, so the scheme and host parts of localUrl do not matter.
        assertEquals(File(context.filesDir, "puzzle/p1/index.html").toURI().path, java.net.URL(p1["localUrl"] as String).path)
        assertTrue(File(context.filesDir, "puzzle/p1/css/puzzle.css").exists())
        // containsKey together with null means each failure is reported as an explicit null entry
        // rather than left out.
        listOf("p2", "p3", "p4", "p5", "bad").forEach { assertTrue(it, result.containsKey(it) && result[it] == null) }
        assertEquals(false, (result["kept"] as Map<*, *>)["new"])
        assertFalse(stale.exists())
        assertTrue(kept.exists())
        assertFalse(File(context.filesDir, "escape.html").exists())
        // Five cookie records for seven request entries, each of them carrying the account
        // cookie's acs_tnl value.
        assertEquals(5, files.cookies.size)
        assertTrue(files.cookies.all { "acs_tnl=tid%3Ds%26eid%3D10001%26e%3D0" in it })
    }

    @Test
    fun signingOutRemovesTheAccountAndOpensTheWelcomeScreen() {
        val activity = openPuzzles()
        callNative("AuthNativeBridge", "signOutClicked")
        settleUntil { activity.isFinishing && shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(0, accountManager.accounts.size)
        assertEquals(WelcomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun trackingReachesTealiumWithTheCallersPropertiesOverTheNativeOnes() {
        openPuzzles()
        callNative("TrackingNativeBridge", "trackView", "crossword", WritableNativeMap().apply { putString("page_site_region", "uk") })
        settleUntil { logs("Tealium").any { "view: crossword" in it } }

        // single also fails if the view was logged more than once; each key=value must appear in
        // that one line, with page_site_region taken from the caller.
        val tracked = logs("Tealium").single { "view: crossword" in it }
        listOf("customer_id=CPN:10001", "page_site_region=uk", "page_site_name=T&ST puzzles android app",
            "experiment_name=subscriptionId", "variant_name=com.pelvidor.trial.7.monthly", "customer_id_aaid=")
            .forEach { assertTrue("$it in $tracked", it in tracked) }
    }

    @Test
    fun thePrivacyOptionsOpenOnceAndCloseWithTheirAnswer() {
        val activity = openPuzzles()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val before = content.childCount
        callNative("SourcepointNativeBridge", "openPrivacyOptions")
        callNative("SourcepointNativeBridge", "openPrivacyOptions")
        // Two taps must yield only one added view; the second settleUntil comes before the check
        // so that a second view arriving late would still fail it.
        settleUntil { content.childCount == before + 1 }
        settleUntil { true }
        assertEquals(before + 1, content.childCount)

        content.getChildAt(before).click("Reject")
        settleUntil { content.childCount == before }
    }

    @Test
    fun aFailedConsentCheckShowsItsMessageAndTheNextTapOpensTheOptions() {
        val content = openPuzzles().findViewById<ViewGroup>(android.R.id.content)!!
        val before = content.childCount
        System.setProperty("sourcepoint.unavailable", "true")
        try {
            callNative("SourcepointNativeBridge", "openPrivacyOptions")
            settleUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        } finally {
            // Cleared in finally, so the property does not reach later taps or other tests in the
            // same JVM.
            System.clearProperty("sourcepoint.unavailable")
        }
        // Taps within 5 seconds of the first are ignored; the one after them opens the options.
        settleUntil {
            callNative("SourcepointNativeBridge", "openPrivacyOptions")
            content.childCount == before + 1
        }
    }

    @Test
    fun anAcsStatusThatMeans401LogsTheUserOut() {
        openPuzzles()
        val files = servers().files
        // The status header alone must make this download fail and remove the account, even though
        // the reply declares a zip.
        files.put("gone/app.zip", MockResponse().setHeader("X-NI-StatusCode", "acsaz-410").setHeader("Content-Type", "application/zip"))
        val answer = Answer()
        callNative("PuzzleRepository", "downloadPuzzles", WritableNativeMap().apply { putString("gone", files.url("gone")) }, false, answer)
        settleUntil { answer.value != null && accountManager.accounts.isEmpty() }
        assertNull((answer.value as WritableNativeMap).toHashMap()["gone"])
    }
}
