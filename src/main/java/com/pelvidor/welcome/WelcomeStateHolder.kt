/*
 * ViewModel that keeps an injected WelcomeScreen across configuration changes and terminates it
 * when the ViewModel is cleared.
 */
package com.pelvidor.welcome

import androidx.lifecycle.ViewModel
import com.pelvidor.welcome.mvi.WelcomeScreen
import javax.inject.Inject

class WelcomeStateHolder @Inject constructor(
    val screen: WelcomeScreen
) : ViewModel() {
    override fun onCleared() {
        screen.terminate()
        super.onCleared()
    }
}
