/*
 * Holds one shared no-op callback that takes a string and ignores it.
 */
package com.m360.android.search.ui.filter

internal object ComposableSingletonsFiltersSectionDetailKt2_1_4 {
    val lambda1: (String) -> Unit = { }
}
