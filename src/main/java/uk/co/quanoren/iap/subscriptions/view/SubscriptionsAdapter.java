/*
 * Feeds subscription cards to a list view. It keeps its own list, which updateWith replaces
 * wholesale before telling the list to redraw. Its listener is never null because a do-nothing
 * listener is used until one is supplied. getView reuses recycled cards and rebinds them to the
 * current item and listener.
 */
package uk.co.quanoren.iap.subscriptions.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import uk.co.quanoren.iap.R;
import uk.co.quanoren.iap.subscriptions.InAppSubscription;

class SubscriptionsAdapter extends BaseAdapter {

    public interface Listener extends SubscriptionCardView.Listener {
    }

    /**
     * No-op listener so cards can call onActionClicked without null checks.
     */
    private static class StubListener implements Listener {
        @Override
        public void onActionClicked(InAppSubscription inAppSubscription) {
        }
    }

    private final LayoutInflater layoutInflater;
    private final List<InAppSubscription> inAppSubscriptions;
    private Listener listener;

    private SubscriptionsAdapter(LayoutInflater layoutInflater, StubListener listener, ArrayList<InAppSubscription> inAppSubscriptions) {
        this.layoutInflater = layoutInflater;
        this.listener = listener;
        this.inAppSubscriptions = inAppSubscriptions;
    }

    public static SubscriptionsAdapter newInstance(LayoutInflater layoutInflater) {
        return new SubscriptionsAdapter(layoutInflater, new StubListener(), new ArrayList<InAppSubscription>());
    }

    public void updateWith(List<InAppSubscription> inAppSubscriptions, Listener listener) {
        // Contents are copied, so later changes to the caller's list don't reach the adapter; a
        // null list throws from addAll after the old items are cleared.
        this.inAppSubscriptions.clear();
        this.inAppSubscriptions.addAll(inAppSubscriptions);
        this.listener = (listener == null) ? new StubListener() : listener;

        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return inAppSubscriptions.size();
    }

    @Override public InAppSubscription getItem(int position) {
        return inAppSubscriptions.get(position);
    }

    @Override public long getItemId(int position) {
        // Ids are positions, so the same id can refer to a different subscription after an update.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionCardView subscriptionCardView;
        // Recycled views are assumed to be cards; the item layout's root must be a
        // SubscriptionCardView for the cast to succeed.
        if (convertView == null)
            subscriptionCardView = (SubscriptionCardView) layoutInflater.inflate(R.layout.acs__view_item_subscription, parent, false);
        else
            subscriptionCardView = (SubscriptionCardView) convertView;

        InAppSubscription inAppSubscription = getItem(position);
        subscriptionCardView.updateWith(inAppSubscription, listener);

        return subscriptionCardView;
    }
}
