/*
 * Robolectric tests of how this app's authenticator service and package receiver react to another
 * app that declares an authenticator with a version number in its service metadata. A test sets
 * the served whitelist, installs the other app into the shadow package manager, then sends a
 * package broadcast. broadcast hands the intent to the receivers, runs the service they started
 * and waits until that service stops itself. The checks then read the enabled state of both
 * components: DISABLED while a newer whitelisted authenticator is installed, ENABLED after it is
 * removed or when only this package was replaced, and DEFAULT, never written, when the other is
 * older or not whitelisted.
 */
package uk.co.quanoren.acs

import android.accounts.AccountManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServers
import standin.WhitelistServer
import testing.settleUntil
import uk.co.quanoren.acs.versioning.PackagesChangedAcsReceiver
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class VersioningTest {
    private val context = RuntimeEnvironment.getApplication()
    private val packageManager = context.packageManager
    private val ours = ComponentName(context, AcsAuthenticatorService::class.java)
    private val ourReceiver = ComponentName(context, PackagesChangedAcsReceiver::class.java)
    private val signature = Signature("c0ffee")
    /**
     * SHA-1 of the other app's signature bytes as uppercase hex, two digits per byte (0x0a gives
     * "0A"), so 40 characters; serveWithOtherApp puts this value in the whitelist entry for that
     * app.
     */
    private val hash = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()).joinToString("") { "%02X".format(it) }

    /** Another app of the whitelist holding an authenticator of this version, as Android would hold it. */
    private fun installOtherApp(version: Int) {
        // The package name here must match the one in broadcastPackage's URI and in the whitelist
        // entry.
        val component = ComponentName("com.other.puzzles", "com.other.puzzles.Authenticator")
        shadowOf(packageManager).installPackage(PackageInfo().apply {
            packageName = component.packageName; signatures = arrayOf(signature)
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = component.packageName }
        })
        // addServiceIfNotPresent returns the service info; its metadata is set and written back
        // with addOrUpdateService, and the version sits under uk.co.quanoren.acs.version.
        val service = shadowOf(packageManager).addServiceIfNotPresent(component)
        service.metaData = Bundle().apply { putInt("uk.co.quanoren.acs.version", version) }
        shadowOf(packageManager).addOrUpdateService(service)
        // Without this filter, a query for the authenticator action would not return the other
        // app's service.
        shadowOf(packageManager).addIntentFilterForService(component, IntentFilter(AccountManager.ACTION_AUTHENTICATOR_INTENT))
    }

    /**
     * Hands a package broadcast about the other app to the receivers whose manifest filters take it, then runs the
     * service they started, as Android would.
     */
    private fun broadcast(broadcast: Intent) {
        // onReceive is called directly, on the test thread.
        shadowOf(context).getReceiversForIntent(broadcast).forEach { it.onReceive(context, broadcast) }
        // If no receiver started a service, this intent is null and the next line fails.
        val intent = shadowOf(context).nextStartedService
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(intent.component!!.className) as Class<out Service>
        // startCommand(0, 1) passes flags 0 and start id 1; the test then waits until the service
        // has called stopSelf.
        val started = Robolectric.buildService(service, intent).create().startCommand(0, 1).get()
        settleUntil { shadowOf(started).isStoppedBySelf }
    }

    private fun broadcastPackage(action: String) = broadcast(Intent(action, Uri.parse("package:com.other.puzzles")))

    /** The whitelist as served, naming this app, with the other app added. */
    private fun serveWithOtherApp() {
        // dropLast(1) removes the last character of the served JSON, the array's closing bracket,
        // and the appended text restores it after the new entry: [A] becomes [A,B].
        StandInServers.start().whitelist.whitelistJson =
            WhitelistServer.SERVED.dropLast(1) + """,{"packageName":"com.other.puzzles","signatureHash":"$hash"}]"""
    }

    private fun state(component: ComponentName) = packageManager.getComponentEnabledSetting(component)

    @Test
    fun aNewerAuthenticatorElsewhereDisablesOursAndItsRemovalEnablesOursAgain() {
        serveWithOtherApp()
        installOtherApp(version = 2)

        broadcastPackage(Intent.ACTION_PACKAGE_ADDED)
        // At version 2 both components end disabled, while version 1 in
        // anOlderAuthenticatorLeavesOursEnabled leaves them untouched, so the deciding version
        // lies between the two.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(ours))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(ourReceiver))

        // The package is deleted before the broadcast so that the service's lookup no longer finds
        // it.
        shadowOf(packageManager).deletePackage("com.other.puzzles")
        broadcastPackage(Intent.ACTION_PACKAGE_REMOVED)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(ours))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(ourReceiver))
    }

    @Test
    fun ourPackageReplacedAloneLeavesOursEnabled() {
        StandInServers.start().whitelist.whitelistJson = WhitelistServer.SERVED
        // This broadcast carries no package URI; with no other authenticator present, both
        // components are written as ENABLED rather than left at DEFAULT.
        broadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(ours))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(ourReceiver))
    }

    @Test
    fun anOlderAuthenticatorLeavesOursEnabled() {
        serveWithOtherApp()
        installOtherApp(version = 1)
        broadcastPackage(Intent.ACTION_PACKAGE_ADDED)
        // An older version leads to no write at all, so the state stays DEFAULT.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(ours))
    }

    @Test
    fun anAppMissingFromTheWhitelistIsIgnored() {
        StandInServers.start().whitelist.whitelistJson = WhitelistServer.SERVED
        // Version 3 is higher than the version that disabled this app's authenticator, but the
        // whitelist lacks the app, so nothing changes.
        installOtherApp(version = 3)
        broadcastPackage(Intent.ACTION_PACKAGE_ADDED)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(ours))
    }
}
