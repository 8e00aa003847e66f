/*
 * The manager dashboard destination, which takes no arguments, and the navigator type for it.
 */
package com.m360.mobile.managerdashboard.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed interface ManagerDashboardNavigation : Navigation {
    data object Dashboard : ManagerDashboardNavigation
}

fun interface ManagerDashboardNavigator : Navigator
