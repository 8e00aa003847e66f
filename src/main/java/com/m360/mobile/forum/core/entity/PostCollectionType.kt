package com.m360.mobile.forum.core.entity

import com.m360.mobile.course.core.entity.CourseElement

/** What the posts of a forum belong to: a course's forum, or the discussion of another course element. */
enum class PostCollectionType { CourseForum, ElementDiscussion }

fun CourseElement.Type.toPostCollectionType() =
    if (this == CourseElement.Type.Forum) PostCollectionType.CourseForum else PostCollectionType.ElementDiscussion
