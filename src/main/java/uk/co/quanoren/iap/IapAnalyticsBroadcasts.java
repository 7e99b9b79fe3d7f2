package uk.co.quanoren.iap;

import android.content.Context;
import android.content.Intent;

/**
 * Every analytics event goes out as one broadcast with this action and three string extras, read
 * back by the keys below.
 */
public class IapAnalyticsBroadcasts {

  /**
   * A string value to represent the user journey through IAP that was broadcast from {@link SubscriptionsActivity}.
   * <p>
   * <p>The broadcast is identified by the action <code>uk.co.quanoren.iap.ANALYTICS_EVENT</code>
   */
  public static final String ANALYTICS_IAP_TYPE_KEY = "analytics_user_path_key";

  /**
   * The name of the intent action used to broadcast analytics events
   */
  public static final String ANALYTICS_INTENT_ACTION = "uk.co.quanoren.iap.ANALYTICS_EVENT";

  /**
   * A string value of the analytics event broadcast from {@link SubscriptionsActivity}.
   */
  public static final String ANALYTICS_EVENT_KEY = "analytics_event_key";

  /**
   * A string value of the analytics outcome broadcast from {@link SubscriptionsActivity} for a preceding event.
   */
  public static final String ANALYTICS_EVENT_OUTCOME_KEY = "analytics_event_outcome_key";

  /**
   * Broadcasts an analytics event on this context.
   *
   * @param context       The Context to broadcast the intent on
   * @param analyticsPath must be one of: {@link AnalyticsPath#PURCHASE}, {@link AnalyticsPath#RESTORE}
   * @param event         must be one of: {@link AnalyticsEvent#ACS_AUTHENTICATION}, {@link AnalyticsEvent#ACS_IN_APP_VALIDATION}, {@link AnalyticsEvent#GOOGLE_STORE}
   * @param outcome       must be one of: {@link AnalyticsEventOutcome#FAILURE}, {@link AnalyticsEventOutcome#SUCCESS}
   */
  public static void broadcastAnalytics(Context context, String analyticsPath, String event, String outcome) {
    // No component or package is set, so any receiver registered for this action gets the event.
    Intent intent = new Intent(ANALYTICS_INTENT_ACTION);
    intent.putExtra(ANALYTICS_IAP_TYPE_KEY, analyticsPath);
    intent.putExtra(ANALYTICS_EVENT_KEY, event);
    // The values are put as given and are not checked against the constants below.
    intent.putExtra(ANALYTICS_EVENT_OUTCOME_KEY, outcome);
    context.sendBroadcast(intent);
  }

  /**
   * Values for ANALYTICS_IAP_TYPE_KEY.
   */
  public static class AnalyticsPath {
    public static final String PURCHASE = "purchase";
    public static final String RESTORE = "restore";
  }

  /**
   * Values for ANALYTICS_EVENT_KEY.
   */
  public static class AnalyticsEvent {
    /**
     * Used if the ACS authentication occurs as part of completing the purchase and/or restore
     */
    public static final String ACS_AUTHENTICATION = "acs_authentication";
    /**
     * Used if the purchase needs to be validated. This is typically irrespective of whether the user
     * chooses to purchase or restore a purchase.
     */
    public static final String ACS_IN_APP_VALIDATION = "acs_in_app_validation";
    /**
     * Used if the purchase or restore of purchase opts to go straight to the Google App Store.
     */
    public static final String GOOGLE_STORE = "google_store";
  }

  /**
   * Values for ANALYTICS_EVENT_OUTCOME_KEY.
   */
  public static class AnalyticsEventOutcome {
    /**
     * To be used if the event that has occurred has failed
     */
    public static final String FAILURE = "failure";

    /**
     * To be used if the event has occurred successfully
     */
    public static final String SUCCESS = "success";
  }
}
