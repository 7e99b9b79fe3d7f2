/*
 * Background service that turns this app's own account manager back on unless a Versioner reports
 * a newer SDK version installed in another package. enableAcsIfNecessary starts it through
 * ServiceStarter with a fixed action, and onHandleIntent acts only on that action.
 */
package uk.co.quanoren.acs.versioning;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import uk.co.quanoren.acs.AcsAccountAuthenticator;
import uk.co.quanoren.acs.R;
import uk.co.quanoren.acs.network.UserAgent;

/**
 * Enables our ACS customised AccountService if needed.
 */
public class EnableAcsIfNeededService extends IntentService {

    private static final int NOTIFICATION_ENABLE_ACS_FOREGROUND_SERVICE = 567;
    private static final String ACTION_ENABLE_ACS_IF_NEEDED =
            "uk.co.quanoren.acs.action.ENABLE_ACS_IF_NEEDED";
    private final UserAgent userAgent = AcsAccountAuthenticator.userAgent();

    public static void enableAcsIfNecessary(Context context) {
        Intent startServiceIntent = new Intent(context, EnableAcsIfNeededService.class);
        startServiceIntent.setAction(ACTION_ENABLE_ACS_IF_NEEDED);
        ServiceStarter.startService(context, startServiceIntent);
    }

    public EnableAcsIfNeededService() {
        super("EnableAcsIfNeededService");
    }

    @Override
    protected void onHandleIntent(Intent targetIntent) {
        // Called first so that every run, even one with a null intent or a different action, goes
        // foreground as required after a startForegroundService launch on Android O and later.
        ServiceStarter.startForegroundIfNeeded(this, NOTIFICATION_ENABLE_ACS_FOREGROUND_SERVICE,
                R.string.times_notification_title,
                R.string.notification_description);
        if (targetIntent == null) {
            return;
        }

        final String action = targetIntent.getAction();
        if (ACTION_ENABLE_ACS_IF_NEEDED.equals(action)) {
            handleEnableAcsIfNeededAction();
        }
    }

    private void handleEnableAcsIfNeededAction() {
        Versioner versioner = new Versioner(getApplicationContext(), userAgent);
        // Enabling happens only when nothing newer is found elsewhere. When something newer is
        // found, this service leaves the current state as it is rather than disabling anything.
        if (!versioner.isNewerAcsSdkVersionAvailableElsewhere()) {
            versioner.enableOurAcsAccountManager();
        }
    }
}
