/*
 * Dagger bindings that expose ViewModelFactory as the ViewModelProvider.Factory and add
 * WelcomeStateHolder to the ViewModel map.
 */
package com.pelvidor.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvidor.welcome.WelcomeStateHolder
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    /**
     * Binding the generic factory to our implementation
     */
    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * The method name plays no part in lookup; the ViewModelKey class alone picks the map entry.
     */
    @Binds
    @IntoMap
    @ViewModelKey(WelcomeStateHolder::class)
    internal abstract fun inAppSubscriptionsStateHolder(viewModel: WelcomeStateHolder): ViewModel
}
