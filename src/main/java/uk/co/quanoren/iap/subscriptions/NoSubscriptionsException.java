/*
 * Checked exception signalling that no subscription propositions could be loaded.
 */
package uk.co.quanoren.iap.subscriptions;

public class NoSubscriptionsException extends Exception {

}
