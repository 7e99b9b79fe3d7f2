/*
 * User actions that can be reported for link attribution.
 */
package com.pelvidor.branch

enum class LinkAttributionEvent {
    LogIn,
    LogOut,
    Subscribe
}
