package uk.co.quanoren.iap

import android.net.Uri
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.IapServer
import testing.PaidStore
import testing.servers
import testing.withStore
import uk.co.quanoren.AndroidLogger
import uk.co.quanoren.acs.network.NetworkException
import uk.co.quanoren.acs.network.OkAcsClient
import uk.co.quanoren.acs.network.UserAgent
import uk.co.quanoren.iap.google.GoogleInAppBilling
import uk.co.quanoren.iap.google.GooglePurchase
import uk.co.quanoren.iap.google.GoogleSkuValidator
import uk.co.quanoren.iap.receipts.ReceiptsValidator
import uk.co.quanoren.iap.registration.RegistrationDetails
import uk.co.quanoren.iap.registration.RegistrationResult
import uk.co.quanoren.iap.registration.api.IapRegistrationApi
import uk.co.quanoren.iap.registration.api.createTimesRegistrationApi
import uk.co.quanoren.iap.subscriptions.GoogleInAppSubscription
import uk.co.quanoren.iap.subscriptions.NoSubscriptionsException
import uk.co.quanoren.iap.subscriptions.RemoteInAppSubscriptionsRepository
import uk.co.quanoren.parser.ParserFactory

@RunWith(RobolectricTestRunner::class)
class IapLibraryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val client = OkAcsClient.newUnauthenticatedInstance(UserAgent("Puzzles/1.0"), AndroidLogger())
    private val parser = ParserFactory.createJsonParser()
    private val endpoint = "https://${IapServer.HOST}"

    /**
     * Only the product id varies between calls; the package name matches the one the repository
     * tests use.
     */
    private fun purchase(productId: String) = GooglePurchase(Sku.from(productId), "com.pelvidor", 1, GooglePurchase.Status.PURCHASED,
        "GPA.1", "", "user", "token", 1, "signature", false, true)

    @Test
    fun receiptsAreValidatedRejectedOrFailAsTheServerAnswers() {
        servers()
        val validator = ReceiptsValidator.newInstance(endpoint, client, parser)
        // blockingFirst waits for the first emission; for the monthly product, the answer carries
        // a valid signing key and a customer who is not registered.
        val success = validator.validate(purchase(IapServer.MONTHLY)).blockingFirst()
        assertTrue(success.signingKey.isValid)
        assertFalse(success.customerInfo.isRegistered)

        // test().await() collects the terminal error instead of throwing it; a product id the
        // server refuses gives a ReceiptValidationError with failure code INVALID_RECEIPT.
        val rejected = validator.validate(purchase("com.pelvidor.trial.0.daily")).test().await().errors().single()
        assertEquals("INVALID_RECEIPT", (rejected as ReceiptsValidator.ReceiptValidationError).failure.code)

        val offline = ReceiptsValidator.newInstance("https://unreachable.example", client, parser)
        // An unreachable endpoint comes out as an IOException, not a validation error.
        assertTrue(offline.validate(purchase(IapServer.MONTHLY)).test().await().errors().single() is java.io.IOException)
    }

    @Test
    fun propositionsBecomeSubscriptionsWithTheirDetailsAndFailuresBecomeTheCodesExceptions() {
        val servers = servers()
        // The repository is fetched first; billing is then created from it inside withStore, so
        // the store holds a paid yearly purchase for user-1 while subscriptions are retrieved.
        val repository = RemoteInAppSubscriptionsRepository.newInstance(endpoint, "com.pelvidor", parser, client).blockingFirst()
        val subscriptions = withStore(PaidStore().apply { owned += purchase(IapServer.YEARLY, "user-1") }) {
            GoogleInAppBilling.newInstanceForBilling(context, "com.pelvidor", repository).blockingFirst()
                .retrieveAllSubscriptions().toList().blockingGet().filterIsInstance<GoogleInAppSubscription>()
        }
        // Three store subscriptions are expected, and single fails unless exactly one of them, the
        // owned yearly product, is marked purchased.
        assertEquals(3, subscriptions.size)
        val yearly = subscriptions.single { it.isPurchased }
        assertEquals(IapServer.YEARLY, yearly.sku.productId)
        // The short message keeps the [price] placeholder as written; no price is filled in at
        // this level.
        assertEquals("Every puzzle for [price] a year", yearly.shortMessage)
        assertEquals(BillingPeriod.YEARLY, yearly.billingPeriod)
        assertEquals("user-1", yearly.userId.toString())

        // An unknown package and an unavailable server both give NoSubscriptionsException; only an
        // unreachable host gives NetworkException.
        assertTrue(RemoteInAppSubscriptionsRepository.newInstance(endpoint, "com.unknown", parser, client).test().await().errors().single() is NoSubscriptionsException)
        servers.iap.available = false
        try {
            assertTrue(RemoteInAppSubscriptionsRepository.newInstance(endpoint, "com.pelvidor", parser, client).test().await().errors().single() is NoSubscriptionsException)
        } finally {
            servers.iap.available = true
        }
        assertTrue(RemoteInAppSubscriptionsRepository.newInstance("https://unreachable.example", "com.pelvidor", parser, client).test().await().errors().single() is NetworkException)
    }

    @Test
    fun productIdsNameTheirTrialAndBillingPeriod() {
        // With trial.7.monthly.promo, the day count is 7 and the period is monthly. The rejected
        // ids below have no trial part, a day count that is not a number, nothing before trial,
        // and no iap part.
        val validator = GoogleSkuValidator("com.example.iap.trial.7.monthly.promo")
        assertTrue(validator.isValid)
        assertEquals(7, validator.extractTrialDuration())
        assertEquals("monthly", validator.extractBillingPeriod())
        listOf("com.example.iap.monthly", "com.example.iap.trial.x.yearly", "trial.7.weekly", "com.example.trial.7.daily")
            .forEach { assertFalse(it, GoogleSkuValidator(it).isValid) }
        // Asking an invalid id for its billing period throws IllegalStateException instead of
        // returning a value.
        assertTrue(runCatching { GoogleSkuValidator("com.example.iap.monthly").extractBillingPeriod() }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun registrationAnswersSuccessFailureWithItsFlagsOrError() {
        val servers = servers()
        val api = IapRegistrationApi(createTimesRegistrationApi(Uri.parse("$endpoint/"), OkHttpClient()), Gson(), "GB")
        // The issued key is discarded; only the id 50001 is used, after the sign-in server has
        // issued a key for it.
        val cpn = servers.signIn.issueKey("50001").let { "50001" }
        fun register(cpn: String, email: String = "new@pelvidor.example", firstName: String = "Ada", password: String = "longenough") =
            api.register(RegistrationDetails(firstName, "Reader", email, password, cpn, true, true)).blockingFirst()

        // One request with three bad fields: a blank first name, an email without @ and a short
        // password. The errors flag exactly those three and not the last name, checked in the
        // order first name, last name, email, password.
        val invalid = register(cpn, email = "no-at-sign", firstName = " ", password = "short") as RegistrationResult.Failure
        assertTrue(invalid.apiErrorResponse.isFieldInputError)
        val errors = invalid.apiErrorResponse.errors!!
        assertEquals(listOf(true, false, true, true), listOf(errors.any { it.isFirstNameError }, errors.any { it.isLastNameError },
            errors.any { it.isEmailError }, errors.any { it.isPasswordError }))
        // SignInServer.EMAIL counts as already registered, and 99999 is refused as a customer id.
        assertTrue((register(cpn, email = standin.SignInServer.EMAIL) as RegistrationResult.Failure).apiErrorResponse.isEmailAlreadyRegistered)
        assertTrue((register("99999") as RegistrationResult.Failure).apiErrorResponse.isCustomerIdError)
        // The first valid registration succeeds and a repeat for the same customer is refused, so
        // these two lines must stay in this order.
        assertEquals(RegistrationResult.Success, register(cpn))
        assertTrue((register(cpn) as RegistrationResult.Failure).apiErrorResponse.isUserAlreadyRegistered)

        servers.iap.available = false
        try {
            // With the server unavailable, the answer is Error rather than Failure.
            assertTrue(register(cpn) is RegistrationResult.Error)
        } finally {
            servers.iap.available = true
        }
    }
}
