package com.m360.mobile.player.page.questions

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.config.ConfigRepository
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import com.m360.mobile.util.Id
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Shows the correction of a course element. */
fun interface CorrectionPresenter {
    fun start(courseElementId: String)
}

/** A question row of a page: the question, or its correction once it is answered (see QuestionPresenterKt). */
abstract class QuestionPresenter(
    val uiScope: CoroutineScope,
    internal val loadCoursePlayerInteractor: LoadCoursePlayerInteractor,
    internal val uiModelMapper: CoursePlayerUiModelMapper,
    internal val configRepository: ConfigRepository,
) : CoroutineScope by uiScope {

    internal var courseElementId: Id<CourseElement>? = null

    internal abstract val correctionPresenter: CorrectionPresenter

    internal val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation: Flow<InCourseElementNavigation> = _navigation

    internal abstract suspend fun loadQuestion(
        courseElementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseElementMode: CourseElementContract.Mode,
    )
}
