/*
 * Carries which course element to open, in which mode and whether offline. It is Serializable so
 * it fits in an intent extra, which means each of its fields must serialize too.
 */
package com.m360.android.player.courseelements.ui

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.Id
import java.io.Serializable

data class CourseElementFragmentArgs(
    val elementId: Id<CourseElement>,
    val elementType: CourseElement.Type,
    val mode: CourseElementContract.Mode,
    val isOffline: Boolean,
) : Serializable
