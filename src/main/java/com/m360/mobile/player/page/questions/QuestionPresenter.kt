/*
 * Decides whether a question row shows the question or its correction. start records the element
 * id, then in the presenter's scope asks the course player interactor whether it holds a
 * correction page for that element, and starts either the correction presenter or the subclass's
 * loadQuestion. navigate either loads the correction in place, when the platform config enables
 * page display, or re-emits the navigation to the collectors of navigation. courseElementId is
 * shared state, set by start and read by navigate.
 */
package com.m360.mobile.player.page.questions

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.config.ConfigRepository
import com.m360.mobile.player.config.PlayerConfig
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModel
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import com.m360.mobile.util.Id
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Shows the correction of a course element. */
fun interface CorrectionPresenter {
    fun start(courseElementId: String)
}

/** A question row of a page: the question, or its correction once it is answered. */
abstract class QuestionPresenter(
    val uiScope: CoroutineScope,
    internal val loadCoursePlayerInteractor: LoadCoursePlayerInteractor,
    internal val uiModelMapper: CoursePlayerUiModelMapper,
    internal val configRepository: ConfigRepository,
) : CoroutineScope by uiScope {

    /**
     * Set by start; while it is null, a QuestionAnswered navigation loads nothing.
     */
    internal var courseElementId: Id<CourseElement>? = null

    internal abstract val correctionPresenter: CorrectionPresenter

    /**
     * Has no replay, so emit suspends until every collector takes the value, and a navigation
     * emitted with no collector is lost.
     */
    internal val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation: Flow<InCourseElementNavigation> = _navigation

    internal abstract suspend fun loadQuestion(
        courseElementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseElementMode: CourseElementContract.Mode,
    )
}

internal fun QuestionPresenter.start(
    courseElementId: Id<CourseElement>,
    courseElementType: CourseElement.Type,
    courseElementMode: CourseElementContract.Mode,
) {
    this.courseElementId = courseElementId
    // Runs in uiScope, so the check and the load stop when that scope is cancelled.
    launch {
        if (isQuestionAnswered(courseElementId)) {
            loadCorrection(courseElementId)
        } else {
            loadQuestion(
                courseElementId = courseElementId,
                courseElementType = courseElementType,
                courseElementMode = courseElementMode,
            )
        }
    }
}

// A question counts as answered when the course player already holds a correction page for it.
private suspend fun QuestionPresenter.isQuestionAnswered(courseElementId: Id<CourseElement>): Boolean {
    val request = LoadCoursePlayerInteractor.Request.QuestionAnswered(courseElementId.raw)
    val response = loadCoursePlayerInteractor.execute(request)

    when (response) {
        is LoadCoursePlayerInteractor.Response.Success -> {
            // isOffline is false here, so the mapper gives one correction page per answered
            // element rather than an empty list.
            val uiModel = uiModelMapper.map(response, false)
            // Ids compare by their raw string; a correction whose element is null never matches.
            return uiModel.pages.any {
                it is CoursePlayerUiModel.Content.Page.Correction && it.courseElement?.id == courseElementId
            }
        }

        else -> return false
    }
}

private fun QuestionPresenter.loadCorrection(courseElementId: Id<CourseElement>) {
    correctionPresenter.start(courseElementId.raw)
}

internal suspend fun QuestionPresenter.navigate(navigation: InCourseElementNavigation) {
    // The config is read on each navigation; on an IOException, or a value that is missing or not
    // a boolean, it falls back to false and the navigation is emitted.
    if (configRepository.getConfigValue(PlayerConfig.isPageDisplayEnabled)) {
        // With page display on, only QuestionAnswered acts; any other navigation is dropped.
        when (navigation) {
            is InCourseElementNavigation.QuestionAnswered -> {
                courseElementId?.let { loadCorrection(it) }
            }

            else -> {}
        }
    } else {
        _navigation.emit(navigation)
    }
}
