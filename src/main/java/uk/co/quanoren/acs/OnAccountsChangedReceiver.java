/*
 * Listens for the system broadcast that login accounts changed. Once no account remains, it
 * announces a logout three ways: a plain logged-out intent, an analytics logout action and an
 * account-removed event.
 */
package uk.co.quanoren.acs;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.quanoren.acs.analytics.AcsAnalyticsBroadcasts;
import uk.co.quanoren.acs.analytics.AcsBroadcasts;
import uk.co.quanoren.acs.analytics.AcsEvent;

public class OnAccountsChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The account check runs on every matching broadcast, so adding an account, or any change
		// that leaves one in place, sends nothing.
		if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(intent.getAction()) && !AcsAccountManager.get(context).hasAccount()) {
			broadcastOnLogout(context);
		}
	}

	private void broadcastOnLogout(Context context) {
		Intent loggedOut = new Intent("com.newsuk.uk.co.news.am.acs.LOGGED_OUT");
		context.sendBroadcast(loggedOut);
		AcsAnalyticsBroadcasts.broadcastAnalytics(context, AcsAnalyticsBroadcasts.AnalyticsEventType.ACTION, AcsAnalyticsBroadcasts.Action.LOGOUT);
		AcsBroadcasts.broadcastAcsEvent(context, AcsEvent.ON_ACCOUNT_REMOVED);
	}
}
