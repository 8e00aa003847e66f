package com.m360.mobile.home.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed interface HomeNavigation : Navigation {
    /** The trainings the user can pick from. */
    data object Catalog : HomeNavigation
}

fun interface HomeNavigator : Navigator
