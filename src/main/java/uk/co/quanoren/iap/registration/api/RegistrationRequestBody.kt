/*
 * Holds a new customer's details and two opt-in flags, which Gson sends as the JSON body of the
 * registration PUT.
 */
package uk.co.quanoren.iap.registration.api

data class RegistrationRequestBody(
        val email: String,
        val firstName: String,
        val lastName: String,
        val password: String,
        val countryCode: String,
        val marketingPermissionOptIn: Boolean,
        val subscriptionTermsAndConditionsOptIn: Boolean
)
