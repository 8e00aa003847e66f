/*
 * Wraps content in the default Material theme, and keeps two brand colors on a same-named object
 * for code that reads them directly.
 */
package com.m360.android.design.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun M360Theme(content: @Composable () -> Unit) = MaterialTheme(content = content)

object M360Theme {
    // These are held outside MaterialTheme, so the theme's own colors don't change with them.
    val colors = M360Colors(backgroundAlabaster = Color(0xFFF7F7F5), foregroundNeutralSubtle = Color(0xFF6B6B6B))
}

data class M360Colors(val backgroundAlabaster: Color, val foregroundNeutralSubtle: Color)
