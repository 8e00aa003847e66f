/*
 * Turns a collector of MyWorkNavigation into one that accepts any value, passing on only
 * MyWorkNavigation values; MyWorkNavigationFlow wraps each downstream collector in it.
 */
package com.m360.android.mytrainings.ui

import com.m360.mobile.mytrainings.navigation.MyWorkNavigation
import kotlinx.coroutines.flow.FlowCollector

class MyWorkNavigationFilter<T>(
    private val collector: FlowCollector<MyWorkNavigation>,
): FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A null value fails this check and is dropped.
        if (value is MyWorkNavigation) {
            collector.emit(value)
        }
    }
}
