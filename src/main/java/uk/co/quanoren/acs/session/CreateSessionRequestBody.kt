/*
 * Session request body; rememberMe is true unless set otherwise.
 */
package uk.co.quanoren.acs.session

data class CreateSessionRequestBody(
    val authCredentials: AuthCredentials,
    val rememberMe: Boolean = true
)
