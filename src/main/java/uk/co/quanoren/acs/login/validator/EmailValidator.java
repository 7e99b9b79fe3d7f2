package uk.co.quanoren.acs.login.validator;

import java.util.regex.Pattern;

public final class EmailValidator {
    private static final Pattern EMAIL = Pattern.compile("[^\\s@]+@[^\\s@]+\\.[^\\s@]+");

    private EmailValidator() {
    }

    /**
     * A name, an @ and a domain with a dot, without spaces; null is not valid.
     */
    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
