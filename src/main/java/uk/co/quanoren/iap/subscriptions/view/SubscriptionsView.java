/*
 * Hosts the subscription list and a progress throbber, and shows errors as toasts. onFinishInflate
 * inflates the children and creates the adapter, so every other method needs inflation to have
 * finished first. Both updating the list and showing an error hide the throbber.
 */
package uk.co.quanoren.iap.subscriptions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import uk.co.quanoren.iap.R;
import uk.co.quanoren.iap.subscriptions.InAppSubscription;

public class SubscriptionsView extends RelativeLayout {

    public interface Listener extends SubscriptionsAdapter.Listener {
    }

    private SubscriptionsAdapter adapter;
    private View throbberView;

    public SubscriptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.acs__merge_subscriptions_view, this, true);

        ListView subscriptionCardsList = findViewById(R.id.subscriptions_list);
        // The adapter starts empty with a no-op listener; rows appear only after updateWith.
        subscriptionCardsList.setAdapter(adapter = SubscriptionsAdapter.newInstance(inflater));

        throbberView = findViewById(R.id.acs__progress_throbber);
    }

    public void updateWith(List<InAppSubscription> inAppSubscriptions, Listener listener) {
        // A null listener is allowed here because the adapter replaces it with its no-op listener.
        adapter.updateWith(inAppSubscriptions, listener);
        hideThrobber();
    }

    public void showThrobber() {
        throbberView.setVisibility(VISIBLE);
    }

    public void hideThrobber() {
        throbberView.setVisibility(GONE);
    }

    public void showError(int stringResId) {
        // The message is resolved before the throbber is hidden, so an unknown resource id throws
        // here and leaves the throbber visible.
        String errorMessage = getResources().getString(stringResId);

        hideThrobber();
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show(); }
}
