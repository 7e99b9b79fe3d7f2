/*
 * Wraps a string identifier; equality, hashing and toString all come from that string.
 */
package com.pelvidor.common.model

data class Id(val stringValue: String) {

    override fun toString(): String = stringValue

    companion object
}
