/*
 * Lists the account-flow events sent by AcsBroadcasts, and from maps a name back to its constant.
 */
package uk.co.quanoren.acs.analytics;

public enum AcsEvent {
	ON_LOGIN_DISPLAYED,
	ON_LOGIN_FAILED_DISPLAYED,
	ON_FORGOT_PASSWORD_DISPLAYED,
	ON_FORGOT_PASSWORD_EMAIL_SENT_CONFIRMATION_DISPLAYED,
	ON_CLICK_CREATE_ACCOUNT_BUTTON_FROM_LOGIN,
	ON_CLICK_NEXT_BUTTON_FROM_LOGIN,
	ON_CLICK_CREATE_ACCOUNT_BUTTON_FROM_LOGIN_FAILED,
	ON_CLICK_NEXT_BUTTON_FROM_LOGIN_FAILED,
	ON_ACCOUNT_ADDED,
	ON_ACCOUNT_REMOVED;

	/**
	 * Compares exact names, so null or differently cased input throws IllegalStateException
	 * instead of returning null.
	 */
	static AcsEvent from(String name) {
		for (AcsEvent acsEvent : AcsEvent.values()) {
			if (acsEvent.name().equals(name)) {
				return acsEvent;
			}
		}
		throw new IllegalStateException("Unknown AcsEvent: " + name);
	}
}
