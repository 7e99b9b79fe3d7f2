/*
 * Parsed server error body whose flags compare the private errorCode against fixed code constants;
 * errors holds per-field details.
 */
package uk.co.quanoren.iap.registration.api

private const val FIELD_INPUT_ERROR = "APP-10100"

private const val INVALID_CUSTOMER_ID_ERROR = "ERR-20100"

private const val USER_ALREADY_REGISTERED = "APP-21500"

private const val EMAIL_ALREADY_REGISTERED = "CUS-20200"

/**
 * Callers can test errorCode only through the flags below, and errors is nullable, so callers must
 * handle an absent list.
 */
data class ApiErrorResponse(
    private val errorCode: String,
    val errorMessage: String,
    val errors: List<Error>?
) {

    /**
     * APP-10100
     *
     * @see Error
     */
    val isFieldInputError: Boolean
        get() = errorCode == FIELD_INPUT_ERROR

    /**
     * ERR-20100
     */
    val isCustomerIdError: Boolean
        get() = errorCode == INVALID_CUSTOMER_ID_ERROR

    /**
     * APP-21500
     */
    val isUserAlreadyRegistered: Boolean
        get() = errorCode == USER_ALREADY_REGISTERED

    /**
     * CUS-20200
     */
    val isEmailAlreadyRegistered: Boolean
        get() = errorCode == EMAIL_ALREADY_REGISTERED
}
