/*
 * Holds one shared no-op callback that takes a string list and ignores it.
 */
package com.m360.android.search.ui.filter

internal object ComposableSingletonsFiltersSectionDetailKt2_1_2 {
    val lambda1: (List<String>) -> Unit = { }
}
