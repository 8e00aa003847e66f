package com.m360.mobile.player.courseelements.ui

interface CourseElementContract {

    /** Preview shows a course element without letting the user answer. */
    enum class Mode { Normal, Preview }

    /** The screen that hosts a course element's page. */
    fun interface Navigator : com.m360.mobile.util.navigation.Navigator
}
