// Stand-in for Sourcepoint's consent library (not served): a plain consent view with Accept and Reject that
// reports through the callbacks the code sets. The vendor ids that accepting grants are this stand-in's own
// setting (system property sourcepoint.vendors, comma-separated); sourcepoint.unavailable=true makes the
// consent service fail, as it does without its server.
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class GDPRConsentLib {
    private static final String ANSWER = "accepted_vendors";

    private final Builder builder;
    private final SharedPreferences answers;

    private GDPRConsentLib(Builder builder) {
        this.builder = builder;
        this.answers = builder.context.getSharedPreferences("sourcepoint." + builder.propertyId, 0);
    }

    public static Builder newBuilder(Integer accountId, String property, Integer propertyId, String pmId, Context context) {
        return new Builder(accountId, property, propertyId, pmId, context);
    }

    /** Shows the consent message unless this device already answered. */
    public void run() {
        String answer = answers.getString(ANSWER, null);
        // A stored answer, even the empty one that Reject saves, reports consent at once without
        // showing the view. The real library asks Sourcepoint's server for the message on each
        // run.
        if (answer != null) {
            builder.onConsentReady.run(new GDPRUserConsent(vendors(answer)));
        } else {
            showPm();
        }
    }

    /** Shows the consent view whatever the earlier answer. */
    public void showPm() {
        if (Boolean.getBoolean("sourcepoint.unavailable")) {
            builder.onError.run(new ConsentLibException("The consent service is unavailable"));
            return;
        }
        Context context = builder.context;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText("We use cookies and similar technologies. Do you accept?");
        Button accept = new Button(context);
        accept.setText("Accept");
        accept.setOnClickListener(v -> answer(view, System.getProperty("sourcepoint.vendors", "")));
        Button reject = new Button(context);
        reject.setText("Reject");
        reject.setOnClickListener(v -> answer(view, ""));
        view.addView(message);
        view.addView(accept);
        view.addView(reject);
        builder.onConsentUIReady.run(view);
    }

    private void answer(View view, String vendors) {
        answers.edit().putString(ANSWER, vendors).apply();
        builder.onConsentUIFinished.run(view);
        builder.onConsentReady.run(new GDPRUserConsent(vendors(vendors)));
    }

    private static ArrayList<String> vendors(String answer) {
        ArrayList<String> vendors = new ArrayList<>();
        for (String vendor : Arrays.asList(answer.split(","))) {
            if (!vendor.trim().isEmpty()) vendors.add(vendor.trim());
        }
        return vendors;
    }

    public interface OnConsentUIReadyCallback {
        void run(View view);
    }

    public interface OnConsentUIFinishedCallback {
        void run(View view);
    }

    public interface OnErrorCallback {
        void run(ConsentLibException exception);
    }

    public interface OnConsentReadyCallback {
        void run(GDPRUserConsent consent);
    }

    public static class Builder {
        final Context context;
        final Integer propertyId;
        OnConsentUIReadyCallback onConsentUIReady;
        OnConsentUIFinishedCallback onConsentUIFinished;
        OnErrorCallback onError;
        OnConsentReadyCallback onConsentReady;
        long messageTimeOut;

        /**
         * The accountId, property and pmId arguments are dropped here, while the real library uses
         * them to find the message and privacy manager to load.
         */
        Builder(Integer accountId, String property, Integer propertyId, String pmId, Context context) {
            this.context = context;
            this.propertyId = propertyId;
        }

        public Builder setOnConsentUIReady(OnConsentUIReadyCallback callback) {
            onConsentUIReady = callback;
            return this;
        }

        public Builder setOnConsentUIFinished(OnConsentUIFinishedCallback callback) {
            onConsentUIFinished = callback;
            return this;
        }

        public Builder setOnError(OnErrorCallback callback) {
            onError = callback;
            return this;
        }

        public Builder setOnConsentReady(OnConsentReadyCallback callback) {
            onConsentReady = callback;
            return this;
        }

        /**
         * The timeout is stored but never acted on here, while the real library calls onError when
         * the message does not load in time.
         */
        public Builder setMessageTimeOut(long timeOut) {
            messageTimeOut = timeOut;
            return this;
        }

        public GDPRConsentLib build() {
            return new GDPRConsentLib(this);
        }
    }
}
