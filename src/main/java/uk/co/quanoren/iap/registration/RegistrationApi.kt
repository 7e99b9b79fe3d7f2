/*
 * Contract for submitting registration details and emitting a RegistrationResult.
 */
package uk.co.quanoren.iap.registration

import io.reactivex.Observable

interface RegistrationApi {
    fun register(registrationDetails: RegistrationDetails): Observable<RegistrationResult>
}
