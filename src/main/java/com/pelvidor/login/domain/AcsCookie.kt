/*
 * Parses a semicolon-separated cookie string into named fields, each found by a case-insensitive
 * regex on first access and then cached. Missing fields fall back to NO_MATCH, and the customer id
 * is taken from the eid parameter of the URL-decoded acs_tnl value.
 */
package com.pelvidor.login.domain

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import java.util.regex.Pattern

data class AcsCookie(val rawValue: String) {

    val iamTgtDecoded: String by lazy { decode(iamTgt) }

    /**
     * Exposes the lowercase key as written in the cookie, such as "acs_tnl".
     */
    val acsTnlCookieKey : String by lazy { getPropertyName(Property.ACS_TNL) }

    val sacsTnlCookieKey : String by lazy { getPropertyName(Property.SACS_TNL) }

    val iamTgt: String by lazy { getProperty(Property.IAM_TGT) }
    val acsTnl: String by lazy { getProperty(Property.ACS_TNL) }
    val expires: String by lazy { getProperty(Property.EXPIRES) }
    val sacsTnl: String by lazy { getProperty(Property.SACS_TNL) }
    val customerId: String by lazy { customerId() }
    val livefyreToken: String by lazy { getProperty(Property.LIVEFYRE_TOKEN) }

    private fun customerId(): String {
        if (NO_MATCH == acsTnl) return NO_MATCH
        // For a decoded value of "a=1&eid=42&b=2" this gives "42"; eid needs an '&' on both sides,
        // so a first or last eid does not match.
        val matcher = EID_PATTERN.matcher(decode(acsTnl))
        with(matcher) {
            return if (matches()) group(1) ?: NO_MATCH else NO_MATCH
        }
    }

    private fun decode(s: String): String {
        try {
            return URLDecoder.decode(s, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            return NO_MATCH
        }

    }

    // Finds "name=value" anywhere in the cookie string, ignoring case
    private fun getProperty(property: Property): String {
        // The name must start the string or follow a semicolon, and the lookbehind trims trailing
        // spaces, so "x=1; ACS_TNL=abc ;y=2" yields "abc".
        Pattern.compile("(^\\s*|^.*;\\s*)" + getPropertyName(property) + "=([^;]+)(?<=\\S).*", Pattern.CASE_INSENSITIVE)
                .matcher(rawValue).let {
                    return if (it.matches()) it.group(2) ?: NO_MATCH else NO_MATCH
                }
    }

    private fun getPropertyName(property: Property): String {
        // A fixed locale keeps lowercasing stable whatever the device's default locale is.
        return property.name.toLowerCase(Locale.UK)
    }

    private enum class Property {
        IAM_TGT,
        ACS_TNL,
        EXPIRES,
        SACS_TNL,
        LIVEFYRE_TOKEN
    }

    companion object {

        private val EID_PATTERN = Pattern.compile(".*&eid=([^&]+)&.*")

        const val NO_MATCH = ""
    }
}
