/*
 * Holds a finished User-Agent string that toString returns unchanged, and OkAcsClient sets it on
 * every request; the Builder assembles that string from app and device details, while the public
 * constructor accepts any text as is.
 */
package uk.co.quanoren.acs.network;

import java.util.Locale;

/**
 * The value of the User-Agent header every request carries.
 */
public final class UserAgent {
    private final String value;

    public UserAgent(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Builds "App/1.0 (Linux; Android 13; en_GB; Pixel [BUILDLIFE/42])".
     */
    public static final class Builder {
        private String appName;
        private String appVersion;
        private String androidVersion;
        private Locale locale;
        private String device;
        private String buildLifeId;

        /**
         * Setters may be called in any order and repeatedly; the last value given wins.
         */
        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder androidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
            return this;
        }

        public Builder locale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder device(String device) {
            this.device = device;
            return this;
        }

        public Builder buildLifeId(String buildLifeId) {
            this.buildLifeId = buildLifeId;
            return this;
        }

        public UserAgent build() {
            // Plain concatenation: a field never set prints as the word null, and locale uses
            // Locale.toString, so Locale.UK gives en_GB while a language-only Locale.ENGLISH gives
            // just en.
            return new UserAgent(appName + "/" + appVersion + " (Linux; Android " + androidVersion + "; " + locale + "; "
                    + device + " [BUILDLIFE/" + buildLifeId + "])");
        }
    }
}
