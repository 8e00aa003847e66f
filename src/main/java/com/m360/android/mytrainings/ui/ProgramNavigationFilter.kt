/*
 * Turns a collector of ProgramNavigation into one that accepts any value, passing on only
 * ProgramNavigation values.
 */
package com.m360.android.mytrainings.ui

import com.m360.mobile.program.navigation.ProgramNavigation
import kotlinx.coroutines.flow.FlowCollector

class ProgramNavigationFilter<T>(
    private val collector: FlowCollector<ProgramNavigation>,
): FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any other value, null included, is dropped without error.
        if (value is ProgramNavigation) {
            collector.emit(value)
        }
    }
}
