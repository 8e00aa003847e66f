/*
 * The course destination, identified by id, and the navigator type for courses.
 */
package com.m360.mobile.course.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed interface CourseNavigation : Navigation {
    data class Course(val id: String) : CourseNavigation
}

fun interface CourseNavigator : Navigator
