package com.pelvidor.common.ui

import android.app.Activity
import com.pelvidor.PelviDorApplication

/**
 * Throws ClassCastException if the application object isn't a PelviDorApplication.
 */
val Activity.puzzlesApplication: PelviDorApplication
    get() = application as PelviDorApplication
