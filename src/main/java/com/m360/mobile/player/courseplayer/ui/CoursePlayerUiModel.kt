package com.m360.mobile.player.courseplayer.ui

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor

sealed interface CoursePlayerUiModel {
    data class Content(val pages: List<Page>) : CoursePlayerUiModel {
        sealed interface Page {
            data class Correction(val courseElement: CourseElement?) : Page
        }
    }
}

class CoursePlayerUiModelMapper {
    /** A correction page for each answered element; none offline, where the answers can't be corrected. */
    fun map(response: LoadCoursePlayerInteractor.Response.Success, isOffline: Boolean) = CoursePlayerUiModel.Content(
        if (isOffline) emptyList() else response.answeredElements.map { CoursePlayerUiModel.Content.Page.Correction(it) },
    )
}
