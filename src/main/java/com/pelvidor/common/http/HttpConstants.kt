/*
 * Shared HTTP header name and media type string for zip payloads.
 */
package com.pelvidor.common.http

const val CONTENT_TYPE = "Content-Type"
const val CONTENT_TYPE_ZIP = "application/zip"
