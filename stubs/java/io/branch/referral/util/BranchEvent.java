// Stand-in for Branch link attribution: an event, recorded in logcat unless tracking is disabled.
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import io.branch.referral.Branch;

public class BranchEvent {
    private final String eventName;

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent(BRANCH_STANDARD_EVENT event) {
        this(event.name());
    }

    public boolean logEvent(Context context) {
        Branch branch = Branch.getInstance();
        if (branch == null || branch.isTrackingDisabled()) return false;
        Log.i("Branch", "event: " + eventName);
        return true;
    }
}
