/*
 * Hosts the React Native screen and reacts to events from two native bridges. In onCreate,
 * sign-out events from the auth bridge run the logout use case and then open the welcome screen.
 * Privacy-option events from the consent bridge are throttled, checked with the consent reader,
 * and turned into view models that add the consent form view to the content root or remove it.
 * Both subscriptions are held in one CompositeDisposable, which onDestroy clears.
 */
package com.pelvidor.puzzle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.facebook.react.ReactActivity
import com.pelvidor.common.rx.MainThreadScheduler
import com.pelvidor.login.LogOutUseCase
import com.pelvidor.puzzle.login.react.AuthNativeBridge
import com.pelvidor.puzzle.login.react.AuthNativeBridge.SettingsEvent
import com.pelvidor.sourcepoint.SourcePointNativeBridge
import com.pelvidor.sourcepoint.SourcePointNativeBridge.SourcePointEvent.OpenPrivacyOptions
import com.pelvidor.sourcepoint.domain.SourcepointReader
import com.pelvidor.sourcepoint.domain.SourcepointResult
import com.pelvidor.welcome.WelcomeActivity
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class PuzzleActivity : ReactActivity() {
    /**
     * Content root that receives the consent form views; it is set in onCreate and must not be
     * read before that.
     */
    lateinit var puzzleRootViewGroup: ViewGroup
    private val disposables = CompositeDisposable()

    @Inject lateinit var logOutUseCase: LogOutUseCase

    @Inject lateinit var authNativeBridge: AuthNativeBridge

    @Inject lateinit var sourcePointNativeBridge: SourcePointNativeBridge

    @Inject lateinit var sourcepointReader: SourcepointReader

    @Inject @MainThreadScheduler lateinit var uiScheduler: Scheduler

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String? {
        return "PelviDor"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the subscriptions below because they read the injected fields at
        // once.
        AndroidInjection.inject(this)
        puzzleRootViewGroup = findViewById<ViewGroup>(android.R.id.content)!!

        // publish shares one subscription to the bridge among the branches of mergeArray; ofType
        // passes only sign-out events, so all other event types are dropped.
        disposables += authNativeBridge.events()
            .publish {
                Observable.mergeArray(
                    it.ofType(SettingsEvent.SignOut::class.java).compose(logout())
                )
            }
            .subscribe()

        // throttleFirst passes the first event and ignores the rest for five seconds, so taps at
        // 0s, 2s and 6s start checks only at 0s and 6s.
        disposables += sourcePointNativeBridge.events()
            .throttleFirst(5, TimeUnit.SECONDS)
            .observeOn(uiScheduler)
            .publish {
                Observable.mergeArray(
                    it.ofType(OpenPrivacyOptions::class.java).compose(
                        showConsentPrivacyManager()
                    )
                )
            }
            .subscribe(
                { viewModel ->
                    when (viewModel) {
                        is PuzzleViewModel.Ui.ShowConsentForm -> {
                            puzzleRootViewGroup.addView(viewModel.view)
                        }
                        is PuzzleViewModel.Ui.DismissConsentForm -> {
                            puzzleRootViewGroup.removeView(viewModel.view)
                        }
                        // Idle comes from the consent check when it fails or returns another
                        // result, and needs no view change.
                        PuzzleViewModel.Idle -> Unit
                    }
                },
                { error ->
                    Timber.e(error, "Error running consent library ")
                    // Reached only by an error that gets past the inner onErrorReturnItem; it ends
                    // this subscription, so later privacy events are not handled.
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            )
    }

    private fun logout(): ObservableTransformer<SettingsEvent.SignOut, PuzzleViewModel> {
        return ObservableTransformer { events ->
            events.flatMap {
                // onErrorComplete swallows any failure of the use case, so navigation to login
                // happens after success and failure alike; startWith emits Idle first.
                logOutUseCase.execute()
                    .onErrorComplete()
                    .doOnComplete { navigateToLogin() }
                    .toObservable<PuzzleViewModel>()
                    .startWith(PuzzleViewModel.Idle)
            }
        }
    }

    private fun showConsentPrivacyManager():
        ObservableTransformer<OpenPrivacyOptions, PuzzleViewModel> {
        return ObservableTransformer { event ->
            event.flatMap {
                // flatMap starts a new check for each event that passes the throttle, and results
                // from overlapping checks can interleave.
                sourcepointReader.checkConsent(true)
                    .map {
                        when (it) {
                            is SourcepointResult.Ui.Ready -> {
                                PuzzleViewModel.Ui.ShowConsentForm(it.view)
                            }
                            is SourcepointResult.Ui.Closed -> {
                                PuzzleViewModel.Ui.DismissConsentForm(it.view)
                            }
                            else -> {
                                // Any other reader result maps to Idle, which leaves the view tree
                                // unchanged.
                                PuzzleViewModel.Idle
                            }
                        }
                    }
                    // The consent check can fail on a background thread; the message is shown on
                    // the main thread. A failed check ends only this check, so later taps still
                    // open the privacy options.
                    .observeOn(uiScheduler)
                    .doOnError { error ->
                        Timber.e(error, "Error running consent library ")
                        Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }
                    .onErrorReturnItem(PuzzleViewModel.Idle)
            }
                .doOnError {
                    // Only logs; inner errors are already replaced with Idle, so this runs only
                    // for an error from the event stream itself.
                    Timber.e("Sourcepoint error")
                }
        }
    }

    /**
     * The Ui cases carry the consent view to add or remove, and Idle means there is nothing to do.
     */
    sealed class PuzzleViewModel {

        sealed class Ui : PuzzleViewModel() {
            data class ShowConsentForm(val view: View) : Ui()
            data class DismissConsentForm(val view: View) : Ui()
        }

        object Idle : PuzzleViewModel()
    }

    internal fun navigateToLogin() {
        // Finishing before starting the welcome screen removes this screen from the back stack.
        finish()
        startActivity(Intent(this, WelcomeActivity::class.java))
    }

    override fun onDestroy() {
        // Disposing both subscriptions stops bridge events from reaching the views of a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }
}
