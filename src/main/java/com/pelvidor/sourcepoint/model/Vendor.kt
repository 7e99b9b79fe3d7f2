/*
 * Enumerates the vendors whose consent ConsentData can record.
 */
package com.pelvidor.sourcepoint.model

enum class Vendor {
    Branch,
    Unknown
}
