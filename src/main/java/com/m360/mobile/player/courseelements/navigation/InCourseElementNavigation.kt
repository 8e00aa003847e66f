/*
 * Navigation raised inside a course element's page; QuestionAnswered carries the element whose
 * answer was just sent.
 */
package com.m360.mobile.player.courseelements.navigation

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id
import com.m360.mobile.util.navigation.Navigation

sealed interface InCourseElementNavigation : Navigation {
    data class QuestionAnswered(val courseElementId: Id<CourseElement>) : InCourseElementNavigation
}
