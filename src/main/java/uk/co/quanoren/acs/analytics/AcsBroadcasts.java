/*
 * Sends an AcsEvent as a broadcast under its enum name and reads it back from a received intent.
 * The extra key is private, so both sides must go through this class.
 */
package uk.co.quanoren.acs.analytics;

import android.content.Context;
import android.content.Intent;

public class AcsBroadcasts {

    public static final String INTENT_ACTION = "uk.co.quanoren.acs.analytics.ACS_EVENT";

    private static final String ACS_EVENT_KEY = "uk.co.quanoren.acs.ACS_EVENT_KEY";

    public static void broadcastAcsEvent(final Context context, AcsEvent event) {
        Intent eventIntent = new Intent(INTENT_ACTION);
        eventIntent.putExtra(ACS_EVENT_KEY, event.name());
        context.sendBroadcast(eventIntent);
    }

    /**
     * Throws IllegalStateException when the extra is absent, and AcsEvent.from throws the same for
     * an unknown name.
     */
    public static AcsEvent extractAcsEventFrom(Intent intent) {
        if (intent.hasExtra(ACS_EVENT_KEY)) {
            return AcsEvent.from(intent.getStringExtra(ACS_EVENT_KEY));
        } else {
            throw new IllegalStateException("Intent didn't contain any AcsEvent.");
        }
    }
}
