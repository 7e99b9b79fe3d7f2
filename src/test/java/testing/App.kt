/*
 * Shared helpers for the Robolectric tests. Tests bring up StandInServers, with remote config
 * naming the monthly product, through servers() or launchWelcome(). They drive screens by visible
 * text, find the activity on top with resumed(), and read Robolectric's captured log by tag.
 * withStore swaps BillingClient's static store, for example for a PaidStore, for one block and
 * puts the previous store back in finally.
 */
package testing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.pelvidor.welcome.WelcomeActivity
import kotlinx.android.synthetic.main.activity_welcome.consentView
import kotlinx.android.synthetic.main.activity_welcome.statePanel
import kotlinx.android.synthetic.main.activity_welcome.subscriptionView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import standin.IapServer
import standin.StandInServers
import standin.Start

/** The stand-in servers, with the remote config naming the monthly product. */
fun servers(): StandInServers = StandInServers.start().also { Start.remoteConfig(IapServer.MONTHLY) }

/**
 * Starts the servers before the activity so its first requests can reach them. setup() takes the
 * activity through create, start and resume.
 */
fun launchWelcome(): WelcomeActivity {
    servers()
    return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
}

/** The resumed activity of this type, as Android shows it. */
inline fun <reified T : Activity> resumed(): T? =
    ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance<T>().lastOrNull()

/** Launches the welcome screen and accepts the consent form, which leads to the offer. */
fun launchWelcomeAndConsent(): WelcomeActivity = launchWelcome().also { activity ->
    settleUntil { activity.consentView.childCount > 0 }
    activity.consentView.click("Accept")
    settleUntil { activity.statePanel.currentView == activity.subscriptionView }
}

/**
 * Collects the text of visible TextViews depth-first. A hidden view hides its whole subtree, so
 * the list holds only what a user could read. click() uses it only in its failure message.
 */
fun View.texts(): List<String> = when {
    !isShown -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/**
 * Clicks the first TextView found depth-first whose text equals the argument, ignoring case,
 * whether or not it is shown. When nothing matches it throws IllegalStateException naming the
 * visible texts, for example "No Accept in [Reject]".
 */
fun View.click(text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.text.toString().equals(text, ignoreCase = true) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    checkNotNull(find(this)) { "No $text in ${texts()}" }.performClick()
}

/**
 * Message text only, in logged order. The list is empty when nothing was logged under the tag.
 */
fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** A store that pays: set by test code alone, in place of the billing stand-in's unpaid one. */
class PaidStore : BillingClient.Store {
    /**
     * Purchases this store holds. Tests may fill it beforehand, and every purchase through the
     * billing path appends to it, so purchases() reports both.
     */
    val owned = mutableListOf<Purchase>()

    override fun purchases(): List<Purchase> = owned

    override fun purchase(skuDetails: SkuDetails, obfuscatedAccountId: String): List<Purchase> =
        listOf(purchase(skuDetails.sku, obfuscatedAccountId)).also { owned += it }

    /**
     * Builds purchase JSON for the product and account id. The token is "token-" plus the product
     * id, so two purchases of one product share a token.
     */
    fun purchase(productId: String, accountId: String) = Purchase(
        """{"productId":"$productId","packageName":"com.pelvidor","purchaseState":1,"purchaseToken":"token-$productId",
           "orderId":"GPA.1","purchaseTime":1,"obfuscatedAccountId":"$accountId","autoRenewing":true}""",
        "signature"
    )
}

/**
 * Saves the current store, installs the given one and restores the saved one in finally, so a
 * failing block still leaves the previous store. Returns the block's result.
 */
fun <T> withStore(store: BillingClient.Store, block: () -> T): T {
    val unpaid = BillingClient.store
    BillingClient.store = store
    try {
        return block()
    } finally {
        BillingClient.store = unpaid
    }
}
