// Stand-in for Google Play services' availability check: services are present when the device holds the
// Google Play services package, as Android's package manager tells.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Only the package's presence is checked, and any code but SERVICE_MISSING reads as SUCCESS; Play
 * services also checks version and signature and names every code.
 */
public class GoogleApiAvailability {
    private static final String PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        new AlertDialog.Builder(activity).setMessage(getErrorString(errorCode)).show();
        return true;
    }

    public String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING ? "SERVICE_MISSING" : "SUCCESS";
    }
}
