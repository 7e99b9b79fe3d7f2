/*
 * Adapts TimesRegistrationApi to RegistrationApi: it builds the request body from
 * RegistrationDetails plus the injected countryCode and passes cpn as a separate argument. Each
 * value emitted by the underlying call becomes Success. onErrorReturn turns an error into a value,
 * so the returned Observable emits a result instead of terminating with an error. HTTP errors with
 * a parseable body become Failure, and every other error becomes Error.
 */
package uk.co.quanoren.iap.registration.api

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Observable
import uk.co.quanoren.iap.registration.RegistrationApi
import uk.co.quanoren.iap.registration.RegistrationDetails
import uk.co.quanoren.iap.registration.RegistrationResult

class IapRegistrationApi(
    private val registrationApi: TimesRegistrationApi,
    private val gson: Gson,
    private val countryCode: String
) : RegistrationApi {

  override fun register(registrationDetails: RegistrationDetails): Observable<RegistrationResult> =

      registrationApi.register(
          registrationDetails.cpn,
          createRegistrationRequestBody(registrationDetails))
          .map<RegistrationResult> { RegistrationResult.Success }
          .onErrorReturn {
            // Constructor references serve as the mapping functions, so parse stays independent of
            // RegistrationResult.
            it.parse(RegistrationResult::Failure, RegistrationResult::Error)
          }

  private fun createRegistrationRequestBody(registrationDetails: RegistrationDetails) =
      RegistrationRequestBody(
          registrationDetails.email,
          registrationDetails.firstName,
          registrationDetails.lastName,
          registrationDetails.password,
          countryCode,
          registrationDetails.marketingOptIn,
          registrationDetails.subscriptionTermsAndConditions
      )

  /**
   * Only an HttpException carries a response body to parse; any other Throwable maps straight to
   * errorMap.
   */
  private fun <T> Throwable.parse(
      failureMap: (Throwable, ApiErrorResponse) -> T,
      errorMap: (Throwable) -> T
  ): T = when (this) {
    is HttpException -> this.parseHttpException(errorMap, failureMap)
    else -> errorMap(this)
  }

  // Falls back to errorMap when there is no error body or it cannot be parsed
  private fun <T> HttpException.parseHttpException(
      errorMap: (Throwable) -> T,
      failureMap: (Throwable, ApiErrorResponse) -> T
  ) = this.response().errorBody()?.charStream()?.let {
    // The char stream is only read inside fromJson, so malformed JSON, read failures and an empty
    // body all fall back to errorMap.
    try {
      // A JSON null body makes fromJson return null; the labelled return then yields null from
      // let, so the outer elvis falls back to errorMap.
      failureMap(
          this,
          gson.fromJson(it, ApiErrorResponse::class.java) ?: return@let null
      )
    } catch (e: JsonSyntaxException) {
      errorMap(this)
    } catch (e: JsonIOException) {
      errorMap(this)
    }

  } ?: errorMap(this)

}
