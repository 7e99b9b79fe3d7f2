package uk.co.quanoren.iap.registration.api

/**
 * field stays private. For field names other than these four, every flag is false.
 */
data class Error(
    private val field: String,
    val subErrorCode: String
) {

    val isFirstNameError: Boolean
        get() = field == "firstName"

    val isLastNameError: Boolean
        get() = field == "lastName"

    val isEmailError: Boolean
        get() = field == "email"

    val isPasswordError: Boolean
        get() = field == "password"
}
