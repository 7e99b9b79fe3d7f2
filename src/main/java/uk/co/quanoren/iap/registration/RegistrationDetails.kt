/*
 * Sign-up input for RegistrationApi.register; IapRegistrationApi sends cpn separately from the
 * request body.
 */
package uk.co.quanoren.iap.registration

data class RegistrationDetails(
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String,
    val cpn: String,
    val marketingOptIn: Boolean,
    val subscriptionTermsAndConditions: Boolean
)
