/*
 * Starts the versioning services in a way that fits the Android version. On O and later they are
 * launched as foreground services and must then show a notification through
 * startForegroundIfNeeded. Older versions use a plain start and skip the notification. The two
 * methods work as a pair: one for the caller, and one at the top of each service's work.
 */
package uk.co.quanoren.acs.versioning;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import uk.co.quanoren.acs.R;

import static android.os.Build.VERSION_CODES.O;

class ServiceStarter {
    /**
     * Read once when the class loads, since the SDK level cannot change while the process runs.
     */
    private static final boolean OREO_OR_ABOVE = Build.VERSION.SDK_INT >= O;

    static void startService(Context context, Intent startServiceIntent) {
        if (OREO_OR_ABOVE) {
            context.startForegroundService(startServiceIntent);
        } else {
            context.startService(startServiceIntent);
        }
    }

    static void startForegroundIfNeeded(Service service,
                                        int notificationId,
                                        int notificationTitleResId,
                                        int notificationDescriptionResId) {
        if (OREO_OR_ABOVE) {
            // Only O and later need this; a start through plain startService carries no foreground
            // duty.
            service.startForeground(notificationId, createNotification(service,
                    notificationTitleResId,
                    notificationDescriptionResId));
        }
    }

    @TargetApi(O)
    private static Notification createNotification(Context context, int titleResId, int descriptionResId) {
        String channelId;
        if (OREO_OR_ABOVE) {
            channelId = "uk.co.thetimes.LOGIN";
            CharSequence name = "Login";
            // Creating a channel that already exists with the same values does nothing, so
            // rebuilding it on every call does no harm.
            NotificationChannel channel = new NotificationChannel(channelId,
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        } else {
            channelId = ""; // Ignored
        }

        // The color tints the notification, and auto-cancel removes the notification when the user
        // taps it.
        int color = ContextCompat.getColor(context, R.color.acs__notification_color_times);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.img_notification)
                .setColor(color)
                .setContentTitle(context.getString(titleResId))
                .setContentText(context.getString(descriptionResId))
                .setAutoCancel(true)
                .build();
    }
}
