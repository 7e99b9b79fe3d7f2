/*
 * A Throwable subclass whose only state is the message it is given.
 */
package com.pelvidor.welcome.model

class SubscriptionException(message:String) : Throwable(message)
