/*
 * Authentication failure, as an IOException keeping its message and cause.
 */
package com.pelvidor.login

import java.io.IOException

class AuthenticationError(detailMessage: String, throwable: Throwable) : IOException(detailMessage, throwable)
