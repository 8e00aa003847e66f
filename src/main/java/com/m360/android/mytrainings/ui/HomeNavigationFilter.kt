/*
 * Turns a collector of HomeNavigation into one that accepts any value, passing on only
 * HomeNavigation values.
 */
package com.m360.android.mytrainings.ui

import com.m360.mobile.home.navigation.HomeNavigation
import kotlinx.coroutines.flow.FlowCollector

class HomeNavigationFilter<T>(
    private val collector: FlowCollector<HomeNavigation>,
): FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any other value, null included, is dropped silently.
        if (value is HomeNavigation) {
            collector.emit(value)
        }
    }
}
