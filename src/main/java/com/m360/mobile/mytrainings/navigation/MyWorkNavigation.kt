package com.m360.mobile.mytrainings.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed interface MyWorkNavigation : Navigation {
    /** The full list of the user's trainings. */
    data object AllTrainings : MyWorkNavigation
}

fun interface MyWorkNavigator : Navigator
