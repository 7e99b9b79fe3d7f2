/*
 * Gives any Activity typed properties for the views of the welcome layout. Each getter calls
 * findViewById on every read instead of caching the view. The !! turns a missing id into a
 * NullPointerException rather than a null, for example when a property is read before
 * setContentView or on an activity whose layout lacks that id.
 */
package kotlinx.android.synthetic.main.activity_welcome

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.ViewAnimator
import com.pelvidor.R

/**
 * The views of layout/activity_welcome, looked up by id in the activity that shows it.
 */
val Activity.statePanel: ViewAnimator get() = findViewById<ViewAnimator>(R.id.statePanel)!!
val Activity.errorView: View get() = findViewById<View>(R.id.errorView)!!
val Activity.loadingView: View get() = findViewById<View>(R.id.loadingView)!!
/**
 * Typed as ViewGroup, so the layout must declare consentView as a ViewGroup or reading this
 * property fails with a ClassCastException.
 */
val Activity.consentView: ViewGroup get() = findViewById<ViewGroup>(R.id.consentView)!!
val Activity.subscriptionView: View get() = findViewById<View>(R.id.subscriptionView)!!
val Activity.startSubscriptionJourneyButton: Button get() = findViewById<Button>(R.id.startSubscriptionJourneyButton)!!
val Activity.shortMessageView: TextView get() = findViewById<TextView>(R.id.shortMessageView)!!
val Activity.longMessageView: TextView get() = findViewById<TextView>(R.id.longMessageView)!!
val Activity.subscriptionSmallPrintView: TextView get() = findViewById<TextView>(R.id.subscriptionSmallPrintView)!!
val Activity.acs__login_next_button: Button get() = findViewById<Button>(R.id.acs__login_next_button)!!
val Activity.errorLogInButton: Button get() = findViewById<Button>(R.id.errorLogInButton)!!
val Activity.retryButton: Button get() = findViewById<Button>(R.id.retryButton)!!
