/*
 * Checks under Robolectric that opening the welcome screen leaves the application wired up: the
 * expected application class, a named Tealium instance, Firebase bound to the application, one
 * login receiver and the welcome activity resumed.
 */
package com.pelvidor

import com.google.firebase.FirebaseApp
import com.pelvidor.analytics.data.LoginEventsReceiver
import com.tealium.library.Tealium
import io.branch.referral.Branch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.launchWelcome
import testing.resumed
import com.pelvidor.welcome.WelcomeActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun theApplicationSetsUpItsServicesAndTheWelcomeScreenOpens() {
        launchWelcome()
        val application = RuntimeEnvironment.getApplication()

        assertEquals(PelviDorApplication::class.java, application.javaClass)
        assertNotNull(Tealium.getInstance("TealiumInstance"))
        // Branch must stay uninitialised at start, so getInstance returns null.
        assertNull(Branch.getInstance())
        assertEquals(application, FirebaseApp.getInstance().applicationContext)
        // Counting rather than finding means a second registration of LoginEventsReceiver also
        // fails the test.
        assertEquals(1, shadowOf(application).registeredReceivers.count { it.broadcastReceiver is LoginEventsReceiver })
        assertNotNull(resumed<WelcomeActivity>())
    }
}
