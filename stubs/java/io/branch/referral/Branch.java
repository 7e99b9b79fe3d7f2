// Stand-in for Branch link attribution (an attribution service): sessions call back with referring parameters
// built from the link they were given, and events are recorded in logcat unless tracking is disabled.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Branch {
    private static Branch instance;
    private static boolean delayedSessionInitialization;

    private boolean trackingDisabled;
    private final Map<String, String> requestMetadata = new HashMap<>();

    /** Called as the application starts, so an instance of an earlier process (an earlier Robolectric application) goes. */
    public static synchronized void expectDelayedSessionInitialization(boolean expectDelayedInit) {
        delayedSessionInitialization = expectDelayedInit;
        instance = null;
    }

    /**
     * The context is ignored here, while real Branch uses it to read its key and set itself up.
     */
    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    public void disableTracking(boolean disableTracking) {
        trackingDisabled = disableTracking;
    }

    public boolean isTrackingDisabled() {
        return trackingDisabled;
    }

    public void setRequestMetadata(String key, String value) {
        requestMetadata.put(key, value);
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            Branch branch = getAutoInstance(activity);
            Uri link = data != null ? data : activity.getIntent().getData();
            Log.i("Branch", "session (delayed initialisation " + delayedSessionInitialization + ", metadata "
                    + branch.requestMetadata + ") for " + link);
            if (callback == null) return;
            if (link == null) {
                callback.onInitFinished(null, null);
                return;
            }
            try {
                // Only these two keys are built from the link here, while real Branch fetches the
                // referring parameters from its server.
                JSONObject params = new JSONObject();
                params.put("+clicked_branch_link", true);
                params.put("$canonical_url", link.toString());
                callback.onInitFinished(params, null);
            } catch (JSONException e) {
                callback.onInitFinished(null, new BranchError(e.getMessage(), -113));
            }
        }

        public void reInit() {
            data = null;
            init();
        }
    }
}
