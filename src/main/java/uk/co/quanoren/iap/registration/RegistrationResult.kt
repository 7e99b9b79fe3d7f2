/*
 * Outcomes of a registration call: success, an error with no parsed body, or a failure carrying
 * the server's ApiErrorResponse.
 */
package uk.co.quanoren.iap.registration

import uk.co.quanoren.iap.registration.api.ApiErrorResponse

sealed class RegistrationResult {

    object Success : RegistrationResult()

    data class Error(val error: Throwable) : RegistrationResult()

    data class Failure(
        val error: Throwable,
        val apiErrorResponse: ApiErrorResponse
    ) : RegistrationResult()
}
