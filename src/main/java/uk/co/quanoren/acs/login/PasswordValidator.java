/*
 * Accepts any password that is non-null and at least one character long, so whitespace-only
 * passwords pass.
 */
package uk.co.quanoren.acs.login;

public class PasswordValidator {

  public PasswordValidator() {
  }

  public boolean isValid(final String password) {
    // The null check runs first so length is never called on null.
    return isNotNull(password) && isNotBlank(password);
  }

  private boolean isNotBlank(final String password) {
    return password.length() > 0;
  }

  private boolean isNotNull(final String password) {
    return password != null;
  }

}
