package com.m360.android.mytrainings.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the [com.m360.mobile.mytrainings.navigation.MyWorkNavigation] values of [flow]. */
class MyWorkNavigationFlow(
    private val flow: Flow<Any?>,
): Flow<Any?> {

    /**
     * Each call collects [flow] again, with values that are not MyWorkNavigation filtered out.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(MyWorkNavigationFilter<Any?>(collector))
    }
}
