/*
 * Reports whether the device has an active, connected network by asking the system
 * ConnectivityManager through the stored Context.
 */
package uk.co.quanoren.acs.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector {

  Context context;

  public NetworkDetector(Context context) {
    this.context = context;
  }

  public NetworkInfo getActiveConnectionInfo() {
    ConnectivityManager connectivityManager = (ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return connectivityManager.getActiveNetworkInfo();
  }

  public boolean isDataConnectionAvailable() {
    NetworkInfo networkInfo = getActiveConnectionInfo();
    // A null NetworkInfo means there is no default network at all.
    return networkInfo != null && networkInfo.isConnected();
  }
}
