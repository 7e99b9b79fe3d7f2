/*
 * Sends Logger calls to Android logcat at verbose and error level, under the tag "AndroidLogger"
 * taken from the class's simple name.
 */
package uk.co.quanoren;

import android.util.Log;

public class AndroidLogger implements Logger {

    private static final String TAG = AndroidLogger.class.getSimpleName();

    @Override
    public void v(final String message) {
        Log.v(TAG, message);
    }

    @Override
    public void e(final String message, final Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
