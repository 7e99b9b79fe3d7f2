/*
 * One per-field entry of an ApiErrorResponse; each flag matches the private field name exactly and
 * case-sensitively against one known name.
 */
package uk.co.quanoren.iap.registration.api

data class Error(
    private val field: String,
    val subErrorCode: String
) {

    val isFirstNameError: Boolean
        get() = this.field == "firstName"

    val isLastNameError: Boolean
        get() = this.field == "lastName"

    val isEmailError: Boolean
        get() = this.field == "email"

    val isPasswordError: Boolean
        get() = this.field == "password"
}
