package com.m360.android.util.extensions

import android.view.View
import androidx.core.view.isVisible

/** Shows this view sliding up from its bottom edge, or hides it sliding down. */
fun View.animateVisibilityFromBottom(visible: Boolean) {
    if (isVisible == visible) return
    isVisible = true
    translationY = if (visible) height.toFloat() else 0f
    animate().translationY(if (visible) 0f else height.toFloat()).withEndAction { isVisible = visible }
}
