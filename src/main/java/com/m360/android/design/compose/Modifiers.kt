/*
 * Flips content horizontally when the current layout direction is right-to-left, and otherwise
 * leaves the modifier as it is.
 */
package com.m360.android.design.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/** Mirrors the content in right-to-left layouts. */
fun Modifier.autoMirrored(): Modifier = composed {
    // composed is needed to read the CompositionLocal during composition.
    if (LocalLayoutDirection.current == LayoutDirection.Rtl) scale(-1f, 1f) else this
}
