package com.m360.android.design.extensions

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Draws the screen behind a transparent status bar. */
fun Activity.setTransparentStatusBar() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    @Suppress("DEPRECATION")
    window.statusBarColor = Color.TRANSPARENT
}
