/*
 * Holds the cpn string and a registration flag, compared by value.
 */
package uk.co.quanoren.iap.receipts

data class ReceiptValidationCustomerInfo(
    val cpn: String,
    val isRegistered: Boolean
)
