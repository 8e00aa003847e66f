package com.m360.mobile.course.core.entity

import com.m360.mobile.util.Id

/** A part of a course: a forum or a question. */
data class CourseElement(val id: Id<CourseElement>) {
    enum class Type { Forum, SingleChoice, MultipleChoices }
}
