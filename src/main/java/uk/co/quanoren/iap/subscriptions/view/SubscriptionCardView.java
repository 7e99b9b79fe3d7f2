/*
 * Shows one subscription as a horizontal card with an icon, an upper-cased title and an action
 * label. Its children are inflated in onFinishInflate, so updateWith works only after inflation.
 * updateWith then fills the icon, title and action and routes clicks on the action to the given
 * listener.
 */
package uk.co.quanoren.iap.subscriptions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import uk.co.quanoren.iap.R;
import uk.co.quanoren.iap.subscriptions.InAppSubscription;
import uk.co.quanoren.iap.subscriptions.WebsiteBundleSubscription;

public class SubscriptionCardView extends LinearLayoutWithForeground {

    public interface Listener {
        void onActionClicked(InAppSubscription inAppSubscription);
    }

    private ImageView iconView;
    private TextView titleView;
    private TextView actionView;

    public SubscriptionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Goes through super because this class's own setOrientation always throws.
        super.setOrientation(HORIZONTAL);
    }

    @Override public void setOrientation(int orientation) {
        throw new IllegalStateException("The orientation for this component cannot be changed!");
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflated with this view as parent and attached, so the views found below are its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.acs__merge_subscription_card_view, this, true);

        this.iconView = findViewById(R.id.subscription_icon);
        this.titleView = findViewById(R.id.subscription_title);
        this.actionView = findViewById(R.id.subscription_action);
    }

    public void updateWith(InAppSubscription inAppSubscription, Listener listener) {
        updateIcon(inAppSubscription);
        updateTitle(inAppSubscription);
        updateAction(inAppSubscription, listener);
    }

    private void updateIcon(InAppSubscription inAppSubscription) {
        // Website bundle subscriptions get their own logo; every other subscription type gets the
        // default one.
        int iconResId = ((inAppSubscription instanceof WebsiteBundleSubscription) ?
                R.drawable.acs__sunplus_logo :
                R.drawable.acs__sun_logo);

        iconView.setImageResource(iconResId);
    }

    private void updateTitle(InAppSubscription inAppSubscription) {
        // Upper-casing uses the device's default locale, so locale-specific case rules apply to
        // the title.
        titleView.setText(inAppSubscription.getShortMessage().toUpperCase(Locale.getDefault()));
    }

    private void updateAction(final InAppSubscription inAppSubscription, final Listener listener) {
        int actionTextResId = inAppSubscription.isPurchased() ?
                R.string.acs__subscription_card_action_purchased :
                R.string.acs__subscription_card_action_purchasable;

        actionView.setText(actionTextResId);
        // Each update replaces any earlier click listener, so a recycled card only reports the
        // subscription it currently shows; the listener must not be null.
        actionView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                listener.onActionClicked(inAppSubscription);
            }
        });
    }
}
