/*
 * Walks ForgotPasswordActivity through its steps by reading the header text: intro, sending, sent
 * and error. One test sends a known address. It checks that SignInServer recorded the reset
 * request and that the displayed and confirmation events were broadcast in that order. The other
 * test covers an invalid address, an unknown address, and a device with no active network.
 */
package uk.co.quanoren.acs

import android.content.Context
import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignInServer
import standin.StandInServers
import testing.settleUntil
import uk.co.quanoren.acs.analytics.AcsBroadcasts
import uk.co.quanoren.acs.analytics.AcsEvent
import uk.co.quanoren.acs.login.ForgotPasswordActivity

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Types the address and presses next. The same button also leaves the error step.
     */
    private fun ForgotPasswordActivity.send(email: String) {
        requireViewById<EditText>(R.id.acs__forgot_password_email_input).setText(email)
        requireViewById<TextView>(R.id.acs__forgot_password_next_button).performClick()
    }

    private fun ForgotPasswordActivity.header() = requireViewById<TextView>(R.id.acs__forgot_password_header).text.toString()

    /**
     * Only ACS analytics broadcasts, in send order, turned into their events.
     */
    private fun events() = shadowOf(context).broadcastIntents.filter { it.action == AcsBroadcasts.INTENT_ACTION }.map { AcsBroadcasts.extractAcsEventFrom(it) }

    @Test
    fun aKnownAddressGetsTheSentConfirmation() {
        val servers = StandInServers.start()
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.acs__forgot_password_header_intro), activity.header())

        activity.send(SignInServer.EMAIL)
        // Read right after the click, before the looper runs, so the sending step shows
        // synchronously.
        assertEquals(activity.getString(R.string.acs__forgot_password_header_sending), activity.header())
        settleUntil { activity.header() == activity.getString(R.string.acs__forgot_password_header_sent) }
        // last() takes the most recent reset request the server recorded.
        assertEquals(SignInServer.EMAIL, servers.signIn.resetRequests.last())
        assertEquals(listOf(AcsEvent.ON_FORGOT_PASSWORD_DISPLAYED, AcsEvent.ON_FORGOT_PASSWORD_EMAIL_SENT_CONFIRMATION_DISPLAYED), events())
    }

    @Test
    fun invalidUnknownAndOfflineAddressesEachShowTheirStep() {
        StandInServers.start()
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        // A malformed address shows the username-not-valid message in the error label at once,
        // with no wait.
        activity.send("not an email")
        assertEquals(activity.getString(R.string.acs__login_username_not_valid),
            activity.requireViewById<TextView>(R.id.acs__forgot_password_error_label).text.toString())

        // An unknown address reaches the error step with the generic description.
        activity.send("nobody@pelvidor.example")
        settleUntil { activity.header() == activity.getString(R.string.acs__forgot_password_header_error) }
        assertEquals(activity.getString(R.string.acs__forgot_password_description_error_generic),
            activity.requireViewById<TextView>(R.id.acs__forgot_password_error_description).text.toString())

        // With no active network the device looks offline. Next on the error step returns to the
        // intro, and sending a known address again must end on the error step with the network
        // description.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        activity.requireViewById<TextView>(R.id.acs__forgot_password_next_button).performClick()
        settleUntil { activity.header() == activity.getString(R.string.acs__forgot_password_header_intro) }
        activity.send(SignInServer.EMAIL)
        settleUntil { activity.header() == activity.getString(R.string.acs__forgot_password_header_error) }
        assertTrue(activity.requireViewById<TextView>(R.id.acs__forgot_password_error_description).text.toString() ==
            activity.getString(R.string.acs__forgot_password_description_error_network))
    }
}
