/*
 * Adapts a Navigator to a FlowCollector so that a navigation flow can be collected straight into
 * navigation calls.
 */
package com.m360.android.mytrainings.ui

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator
import kotlinx.coroutines.flow.FlowCollector

/** Hands every collected navigation to [navigator]. */
class NavigationCollector(
    private val navigator: Navigator,
): FlowCollector<Navigation> {

    /**
     * Flow collection is sequential, so navigations reach the navigator one at a time, in emission
     * order.
     */
    override suspend fun emit(value: Navigation) {
        navigator.navigate(value)
    }
}
