/*
 * Receives package-removal, own-package-replaced and the enable request that
 * DisableAcsIfNeededService broadcasts, and answers each by starting EnableAcsIfNeededService. Any
 * other action is only logged.
 */
package uk.co.quanoren.acs.versioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts an IntentService to enable our ACS customised AccountService if needed.
 */
public class EnableAcsIfNeededReceiver extends BroadcastReceiver {

    public static final String ACTION_ENABLE_IF_NEEDED =
            "uk.co.quanoren.acs.versioning.action.ENABLE_IF_NEEDED";
    public static final String TAG = "EnableAcsIfNeeded";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (canHandleAction(action)) {
            EnableAcsIfNeededService.enableAcsIfNecessary(context);
        } else {
            Log.w(TAG, "Invalid intent received, check your manifest: " + intent);
        }
    }

    private static boolean canHandleAction(String action) {
        // Removal of another package is included so this app can reconsider enabling its own copy
        // once that package is gone.
        return Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
                || ACTION_ENABLE_IF_NEEDED.equals(action);
    }
}
