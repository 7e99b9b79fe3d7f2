/*
 * Looks up the Provider keyed by exactly the requested class, so a subclass or superclass of a
 * registered key does not match and ends in IllegalArgumentException.
 */
package com.pelvidor.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Creates the ViewModels bound into the map by ViewModelModule, by their class.
 */
@Singleton
class ViewModelFactory @Inject constructor(
    private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val provider = viewModels[modelClass]
            ?: throw IllegalArgumentException("Unknown ViewModel class $modelClass")
        // Unchecked cast: it holds only if each map entry's Provider yields an instance of its key
        // class.
        return provider.get() as T
    }
}
