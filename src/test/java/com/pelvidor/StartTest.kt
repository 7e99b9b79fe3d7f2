package com.pelvidor

import com.pelvidor.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun welcomeScreenOpens() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(PelviDorApplication::class.java, RuntimeEnvironment.getApplication().javaClass)
        println(activity.window.decorView)
    }
}
