package com.m360.mobile.util.navigation

/** A move to another screen, emitted by a presenter. */
interface Navigation

/** Base of every navigator: each acts on the navigations of its own kind and ignores the others. */
fun interface Navigator {
    fun navigate(navigation: Navigation)
}
