/*
 * Lets the React Native settings screen report a sign-out tap to native code, which subscribes to
 * the events.
 */
package com.pelvidor.puzzle.login.react

import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.ReactMethod
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthNativeBridge @Inject constructor() : BaseJavaModule() {
  sealed class SettingsEvent {
    object SignOut: SettingsEvent()
  }

  /**
   * A PublishSubject keeps no history, so only observers subscribed at tap time receive it.
   */
  private val events: PublishSubject<SettingsEvent> = PublishSubject.create()

  fun events(): Observable<SettingsEvent> {
    return events
  }

  @ReactMethod
  fun signOutClicked() {
    events.onNext(SettingsEvent.SignOut)
  }

  /**
   * This is the name JavaScript uses for the module.
   */
  override fun getName(): String {
    return "AuthNativeBridge"
  }
}
