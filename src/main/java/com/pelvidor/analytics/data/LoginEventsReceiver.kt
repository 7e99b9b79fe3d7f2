/*
 * Turns the login-flow events that the ACS library sends as broadcast intents into analytics
 * calls. Dagger injects the tracker during super.onReceive. The event is then taken from the
 * intent, and each known event maps to a screen view, a click event or both. Any other event is
 * only logged.
 */
package com.pelvidor.analytics.data

import android.content.Context
import android.content.Intent

import com.pelvidor.analytics.domain.AnalyticsEvent
import com.pelvidor.analytics.domain.AnalyticsScreen
import com.pelvidor.analytics.domain.AnalyticsTracker

import dagger.android.DaggerBroadcastReceiver

import javax.inject.Inject

import timber.log.Timber

import uk.co.quanoren.acs.analytics.AcsBroadcasts
import uk.co.quanoren.acs.analytics.AcsEvent

class LoginEventsReceiver : DaggerBroadcastReceiver() {

    @Inject
    lateinit var tracker: AnalyticsTracker

    override fun onReceive(context: Context, intent: Intent) {
        // Must run first: DaggerBroadcastReceiver performs member injection here, so tracker is
        // uninitialized until this returns.
        super.onReceive(context, intent)

        when (val event = AcsBroadcasts.extractAcsEventFrom(intent)) {
            // A failed login shows the login screen again, so both events record the LogIn view.
            AcsEvent.ON_LOGIN_DISPLAYED,
            AcsEvent.ON_LOGIN_FAILED_DISPLAYED -> {
                tracker.trackView(AnalyticsScreen.LogIn)
            }

            AcsEvent.ON_FORGOT_PASSWORD_DISPLAYED -> {
                // The click that opened the screen is recorded before the view of that screen.
                tracker.trackEvent(AnalyticsEvent.LoginFormForgotPasswordClicked)
                tracker.trackView(AnalyticsScreen.ForgottenPasswordForm)
            }

            AcsEvent.ON_FORGOT_PASSWORD_EMAIL_SENT_CONFIRMATION_DISPLAYED -> {
                tracker.trackEvent(AnalyticsEvent.ForgottenPasswordFormSubmitButtonClicked)
                tracker.trackView(AnalyticsScreen.ForgottenPasswordSubmitted)
            }

            AcsEvent.ON_CLICK_NEXT_BUTTON_FROM_LOGIN -> {
                tracker.trackEvent(AnalyticsEvent.LoginFormSubmitButtonClicked)
            }

            else -> {
                // The intent may carry no ACS event at all
                Timber.w("Acs event not tracked: %s", event?.javaClass?.simpleName)
            }
        }
    }
}
