/*
 * Lifecycle points that decide which deep link path applies.
 */
package com.pelvidor.branch

enum class DeepLinkEntryPoint {
    ActivityOnCreate,
    ActivityOnStart,
    ActivityOnNewIntent,
    OnActivityResult,
    OnConsentGranted
}
