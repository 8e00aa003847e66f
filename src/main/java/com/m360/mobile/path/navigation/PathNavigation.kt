/*
 * The learning path destination, identified by id, and the navigator type for paths.
 */
package com.m360.mobile.path.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed interface PathNavigation : Navigation {
    data class Path(val id: String) : PathNavigation
}

fun interface PathNavigator : Navigator
