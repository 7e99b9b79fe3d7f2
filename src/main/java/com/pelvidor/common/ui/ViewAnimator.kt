/*
 * Exposes a ViewAnimator's shown child as a View, converting to and from its index.
 */
package com.pelvidor.common.ui

import android.view.View
import android.widget.ViewAnimator

var ViewAnimator.displayedChildView: View?
    get() = getChildAt(displayedChild)
    set(view) {
        displayedChild = indexOfChild(view)
    }
