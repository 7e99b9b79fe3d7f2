/*
 * Holds a username and password pair, with NONE standing for "no credentials". The factory returns
 * NONE unless both parts are non-empty, and validity is value equality against NONE.
 */
package uk.co.quanoren.acs.session;

import android.text.TextUtils;

public class AuthCredentials {

    /**
     * Uses empty strings rather than nulls, so equals() and hashCode() never meet a null field on
     * this instance.
     */
    public static final AuthCredentials NONE = new AuthCredentials("", "");

    private final String username;
    private final String password;

    AuthCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public static AuthCredentials from(String username, String password) {
        // Both parts are required; a username with an empty or null password gives NONE.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return NONE;
        }
        return new AuthCredentials(username, password);
    }

    public boolean isValid() {
        // Value comparison, so any pair of two empty strings also reads as invalid.
        return !this.equals(NONE);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthCredentials that = (AuthCredentials) o;

        return password.equals(that.password) && username.equals(that.username);

    }

    @Override
    public int hashCode() {
        int result = username.hashCode();
        result = 31 * result + password.hashCode();
        return result;
    }
}
