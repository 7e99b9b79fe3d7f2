/*
 * Supplies three RxJava schedulers, each under its own qualifier so injection sites can tell the
 * otherwise identical Scheduler bindings apart. The three are the Android main thread, the
 * computation pool and the I/O pool.
 */
package com.pelvidor

import com.pelvidor.common.rx.ComputationScheduler
import com.pelvidor.common.rx.IoScheduler
import com.pelvidor.common.rx.MainThreadScheduler
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Module
object ProductionRxSchedulersModule {

    @MainThreadScheduler
    @Provides
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    @ComputationScheduler
    @Provides
    fun computation(): Scheduler = Schedulers.computation()

    @IoScheduler
    @Provides
    fun io(): Scheduler = Schedulers.io()
}
