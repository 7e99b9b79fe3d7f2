/*
 * Listens for packages being added or changed and hands the affected package name to
 * DisableAcsIfNeededService. Any other action is logged as a manifest mistake.
 */
package uk.co.quanoren.acs.versioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import uk.co.quanoren.Utils;

public class PackagesChangedAcsReceiver extends BroadcastReceiver {

    private static final String TAG = PackagesChangedAcsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (canHandleAction(action)) {
            String targetPackage = getTargetPackageFrom(intent);
            DisableAcsIfNeededService.disableAcsIfNecessary(context, targetPackage);
        } else {
            Log.w(TAG, "Invalid intent received, check your manifest: " + intent);
        }
    }

    private static boolean canHandleAction(String action) {
        return Intent.ACTION_PACKAGE_ADDED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action);
    }

    private static String getTargetPackageFrom(Intent intent) {
        // Package broadcasts carry a package: URI whose scheme-specific part is the package name,
        // so package:com.example.app yields com.example.app. With no data, an empty name is passed
        // on.
        Uri data = intent.getData();
        if (data == null) {
            return "";
        }
        return Utils.safeTrim(data.getEncodedSchemeSpecificPart());
    }
}
