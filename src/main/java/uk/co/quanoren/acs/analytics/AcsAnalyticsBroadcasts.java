/*
 * Sends analytics events as broadcast intents. Each intent carries a type string and an event
 * string as extras under fixed keys, and the nested holders supply the known values. A receiver
 * filters on the analytics action and reads both extras back by key.
 */
package uk.co.quanoren.acs.analytics;

import android.content.Context;
import android.content.Intent;

public class AcsAnalyticsBroadcasts {

	public final static String ANALYTICS_INTENT_ACTION = "uk.co.quanoren.acs.analytics.ANALYTICS_EVENT";
	public final static String ANALYTICS_EVENT_TYPE_KEY = "analytics_event_type_key";
	public final static String ANALYTICS_EVENT_KEY = "analytics_event_key";

	/**
	 * Nothing checks that the event key belongs to the given type, so pairing ACTION with an
	 * Action value, as the logout receiver does, is up to the caller.
	 */
	public static void broadcastAnalytics(final Context context, final String analyticsEventType, final String analyticsEventKey) {
		Intent eventIntent = new Intent(ANALYTICS_INTENT_ACTION);
		eventIntent.putExtra(ANALYTICS_EVENT_TYPE_KEY, analyticsEventType);
		eventIntent.putExtra(ANALYTICS_EVENT_KEY, analyticsEventKey);
		context.sendBroadcast(eventIntent);
	}

	public static class AnalyticsEventType {
		public final static String ACTION = "analytics_type_action";
		public final static String SCREEN_TRACK = "analytics_type_screen_track";
	}

	public static class Action {
		public static final String LOGIN_FAILED = "action_login_failed";
		public static final String LOGIN_SUCCESSFUL_MANUAL = "action_login_successful_manual";
		public static final String LOGOUT = "action_logout";
	}

	public static class ScreenTrack {
		public static final String EMAIL_SUBMITTED = "screen_track_email_submitted";
		public static final String LOGIN = "screen_track_login";
		public static final String FORGOTTEN_PASSWORD = "screen_track_forgotten_password";
	}
}
