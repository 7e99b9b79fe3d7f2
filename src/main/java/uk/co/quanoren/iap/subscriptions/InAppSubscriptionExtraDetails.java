/*
 * Immutable holder of three display texts for a subscription offer: short message, long message
 * and button text. NONE marks an absent set, and isValid reports whether an instance differs from
 * it by value.
 */
package uk.co.quanoren.iap.subscriptions;

public class InAppSubscriptionExtraDetails {

    public static final InAppSubscriptionExtraDetails NONE = new InAppSubscriptionExtraDetails("", "", "");

    private final String shortMessage;
    private final String longMessage;
    private final String buttonText;

    public InAppSubscriptionExtraDetails(InAppSubscriptionExtraDetails details) {
        this.shortMessage = details.shortMessage;
        this.longMessage = details.longMessage;
        this.buttonText = details.buttonText;
    }

    public InAppSubscriptionExtraDetails(String shortMessage, String longMessage, String buttonText) {
        this.shortMessage = shortMessage;
        this.longMessage = longMessage;
        this.buttonText = buttonText;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public String getLongMessage() {
        return longMessage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isValid() {
        // The comparison is by value, so any instance holding the same three texts as NONE is also
        // invalid, not only NONE itself.
        return !this.equals(NONE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InAppSubscriptionExtraDetails details = (InAppSubscriptionExtraDetails) o;

        // Each field is dereferenced, so none may be null for equals or hashCode to work.
        if (!buttonText.equals(details.buttonText)) return false;
        if (!longMessage.equals(details.longMessage)) return false;
        return shortMessage.equals(details.shortMessage);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination: with field hashes 1, 2 and 3, the result is 31 * (31
        // * 1 + 2) + 3 = 1026.
        int result = shortMessage.hashCode();
        result = 31 * result + longMessage.hashCode();
        result = 31 * result + buttonText.hashCode();
        return result;
    }
}
