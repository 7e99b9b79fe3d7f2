/*
 * Verifies analytics in two ways. Login-screen broadcasts must reach Tealium's log as the expected
 * views and events, and analytics model objects must expose exact property maps. The first test
 * waits for each broadcast's entries before sending the next one, and it compares sorted lists, so
 * delivery order does not matter.
 */
package com.pelvidor.analytics

import com.pelvidor.analytics.domain.AnalyticsEvent
import com.pelvidor.analytics.domain.AnalyticsScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.logs
import testing.servers
import testing.settleUntil
import uk.co.quanoren.acs.analytics.AcsBroadcasts
import uk.co.quanoren.acs.analytics.AcsEvent

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    /**
     * Keeps log lines with a view or event marker and cuts each to the text between its first
     * space and its first " {", so "T view: login page {a=b}" becomes "view: login page".
     */
    private fun tracked() = logs("Tealium").filter { " view: " in it || " event: " in it }.map { it.substringAfter(' ').substringBefore(" {") }

    @Test
    fun theLoginScreensEventsAreTrackedAsTheViewsAndEventsTheyName() {
        servers()
        val context = RuntimeEnvironment.getApplication()
        AcsBroadcasts.broadcastAcsEvent(context, AcsEvent.ON_LOGIN_FAILED_DISPLAYED)
        settleUntil { tracked().size == 1 }
        AcsBroadcasts.broadcastAcsEvent(context, AcsEvent.ON_FORGOT_PASSWORD_DISPLAYED)
        // Two more entries, because the forgot-password screen yields both a click event and a
        // view.
        settleUntil { tracked().size == 3 }
        AcsBroadcasts.broadcastAcsEvent(context, AcsEvent.ON_FORGOT_PASSWORD_EMAIL_SENT_CONFIRMATION_DISPLAYED)
        settleUntil { tracked().size == 5 }
        AcsBroadcasts.broadcastAcsEvent(context, AcsEvent.ON_ACCOUNT_ADDED)
        AcsBroadcasts.broadcastAcsEvent(context, AcsEvent.ON_CLICK_NEXT_BUTTON_FROM_LOGIN)
        // The expected list holds only one new entry for these two broadcasts, the login button
        // event.
        settleUntil { tracked().size == 6 }

        assertEquals(listOf(
            "view: login page",
            "event: forgot password link clicked", "view: forgotten password : enter email",
            "event: reset password button clicked", "view: forgotten password : email submitted",
            "event: login button clicked"
        ).sorted(), tracked().sorted())
    }

    @Test
    fun eventsCarryTheirNavigationFieldsAndTheirScreensPageProperties() {
        assertEquals(mapOf(
            "event_navigation_action" to "navigation",
            "event_navigation_name" to "start free trial button clicked",
            "event_navigation_browsing_method" to "click",
            "page_name" to "welcome page",
            "page_restrictions" to "public",
            "page_section" to "welcome",
            "page_type" to "welcome page"
        ), AnalyticsEvent.SubscribeButtonClicked.properties)
        assertEquals("login page", AnalyticsScreen.LogIn.properties["page_name"])
    }
}
