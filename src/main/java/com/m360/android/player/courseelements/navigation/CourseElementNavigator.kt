package com.m360.android.player.courseelements.navigation

import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract

/** Hands the navigations of a course element's page to the screen that hosts it. */
class CourseElementNavigator(private val navigator: CourseElementContract.Navigator) {
    fun navigate(navigation: InCourseElementNavigation) = navigator.navigate(navigation)
}
