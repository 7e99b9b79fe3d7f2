/*
 * Enumerates the billing intervals, weekly to yearly, as plain constants.
 */
package uk.co.quanoren.iap;

public enum BillingPeriod {
  WEEKLY,
  MONTHLY,
  YEARLY
}
