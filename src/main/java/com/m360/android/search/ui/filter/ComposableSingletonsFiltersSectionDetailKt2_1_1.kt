/*
 * Holds one shared no-op callback that takes no arguments.
 */
package com.m360.android.search.ui.filter

internal object ComposableSingletonsFiltersSectionDetailKt2_1_1 {
    val lambda1: () -> Unit = {}
}
