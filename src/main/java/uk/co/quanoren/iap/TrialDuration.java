package uk.co.quanoren.iap;

/**
 * The free trial of a subscription, in days.
 */
public final class TrialDuration {
    public static final TrialDuration NONE = new TrialDuration(0);

    private final int days;

    public TrialDuration(int days) {
        this.days = days;
    }

    @Override
    public String toString() {
        return days + " days";
    }
}
