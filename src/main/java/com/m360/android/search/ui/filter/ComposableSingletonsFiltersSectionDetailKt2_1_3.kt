/*
 * Holds one shared no-op callback that takes a string and a boolean and ignores both.
 */
package com.m360.android.search.ui.filter

internal object ComposableSingletonsFiltersSectionDetailKt2_1_3 {
    val lambda1: (String, Boolean) -> Unit = { _, _ -> }
}
