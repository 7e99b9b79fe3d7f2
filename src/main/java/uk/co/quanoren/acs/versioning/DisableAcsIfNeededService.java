/*
 * Runs on a background worker when another package is added or changed, and decides whether this
 * app's own account authenticator should step aside for that package. disableAcsIfNecessary packs
 * the package name into an intent, and onHandleIntent unpacks it and skips empty names and this
 * app itself. It then asks a Versioner about the target's authenticator service. If the target
 * carries a newer SDK version, this app disables its own account manager when the target's copy is
 * enabled; otherwise it broadcasts to the target so that package's EnableAcsIfNeededReceiver can
 * act.
 */
package uk.co.quanoren.acs.versioning;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import uk.co.quanoren.Utils;
import uk.co.quanoren.acs.AcsAccountAuthenticator;
import uk.co.quanoren.acs.R;
import uk.co.quanoren.acs.network.UserAgent;

/**
 * Disables our ACS customised AccountService if needed.
 */
public class DisableAcsIfNeededService extends IntentService {

    private static final String EXTRA_TARGET_PACKAGE = "uk.co.quanoren.acs.extra.TARGET_PACKAGE";
    private static final String ACTION_DISABLE_ACS_IF_NEEDED =
            "uk.co.quanoren.acs.action.DISABLE_ACS_IF_NEEDED";
    private static final int NOTIFICATION_DISABLE_ACS_FOREGROUND_SERVICE = 234;
    private final UserAgent userAgent = AcsAccountAuthenticator.userAgent();

    public DisableAcsIfNeededService() {
        super("DisableAcsIfNeededService");
    }

    public static void disableAcsIfNecessary(Context context, String targetPackage) {
        Intent startServiceIntent = new Intent(context, DisableAcsIfNeededService.class);
        startServiceIntent.setAction(ACTION_DISABLE_ACS_IF_NEEDED);
        startServiceIntent.putExtra(EXTRA_TARGET_PACKAGE, targetPackage);
        // ServiceStarter uses startForegroundService on Android O and later, which obliges the
        // service to call startForeground soon after it starts.
        ServiceStarter.startService(context, startServiceIntent);
    }

    @Override
    protected void onHandleIntent(Intent targetIntent) {
        // Called before the null and action checks so that every run, including ones that return
        // early, meets the foreground requirement of an O-or-later start.
        ServiceStarter.startForegroundIfNeeded(this, NOTIFICATION_DISABLE_ACS_FOREGROUND_SERVICE,
                R.string.times_notification_title,
                R.string.notification_description);
        if (targetIntent == null) {
            return;
        }

        final String action = targetIntent.getAction();
        if (ACTION_DISABLE_ACS_IF_NEEDED.equals(action)) {
            String targetPackage = Utils.safeTrim(targetIntent.getStringExtra(EXTRA_TARGET_PACKAGE));
            handleDisableAcsIfNeededActionFor(targetPackage);
        }
    }

    private void handleDisableAcsIfNeededActionFor(String targetPackage) {
        // Skipping our own package means the service never weighs this app against itself.
        if (targetPackage.isEmpty() || isOurPackageName(targetPackage)) {
            return;
        }

        Versioner versioner = new Versioner(getApplicationContext(), userAgent);
        ServiceInfo authenticatorInfo = extractAuthenticatorInfo(targetPackage, versioner);
        if (!Versioner.isValid(authenticatorInfo)) {
            return;
        }
        if (versioner.isNewerAcsSdkVersionAvailableIn(authenticatorInfo)) {
            handleNewerSdkVersionAvailable(targetPackage, versioner, authenticatorInfo);
        }
    }

    private static ServiceInfo extractAuthenticatorInfo(String targetPackage, Versioner versioner) {
        try {
            return versioner.getAuthenticatorInfoFromPackage(targetPackage);
        } catch (RuntimeException rex) {
            // A failed lookup becomes a blank ServiceInfo rather than an exception, so the worker
            // carries on to the isValid check instead of failing.
            return new ServiceInfo(); // Invalid mock.
        }
    }

    private void handleNewerSdkVersionAvailable(String targetPackage, Versioner versioner,
                                                ServiceInfo authenticatorInfo) {
        boolean canDelegateToNewerSdk = Versioner.isAcsSdkEnabledIn(authenticatorInfo);
        if (canDelegateToNewerSdk) {
            versioner.disableOurAcsAccountManager();
        } else {
            // The target has the newer version but its copy is not enabled, so this app's account
            // manager is left on and the target is asked to enable its copy.
            sendEnableIfNeededBroadcastTo(targetPackage);
        }
    }

    private boolean isOurPackageName(String packageName) {
        return getPackageName().equals(packageName);
    }

    private void sendEnableIfNeededBroadcastTo(String targetPackage) {
        Intent enableIfNeededIntent = new Intent(EnableAcsIfNeededReceiver.ACTION_ENABLE_IF_NEEDED);
        // setPackage limits the broadcast to the target package, so only that app's receiver gets
        // the enable request.
        enableIfNeededIntent.setPackage(targetPackage);
        sendBroadcast(enableIfNeededIntent);
    }
}
