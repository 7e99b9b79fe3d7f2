package uk.co.quanoren.acs;

import android.accounts.Account;

/**
 * Outcome of an add-account request: added account, cancellation, or exception.
 */
public interface AddAccountListener {

    public void onAccountAdded(Account account);

    public void onAddAccountCanceled();

    public void onAddAccountException(Exception e);

}
