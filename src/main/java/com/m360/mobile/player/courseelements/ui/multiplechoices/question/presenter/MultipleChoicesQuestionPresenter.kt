/*
 * Loads a choice question's text once on start and exposes it, with an answering hint, as a state
 * flow. The repository is read by the element's raw id. A null question and an IO failure both end
 * in the shared unavailable placeholder.
 */
package com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.MultipleChoicesQuestionUiModel
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionRepository
import com.m360.mobile.player.page.questions.choice.questionUnavailable
import com.m360.mobile.util.Id
import com.m360.mobile.util.log.log
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

/** The page of a choice question: the question and how to answer it, above the choices' row. */
class MultipleChoicesQuestionPresenter(
    private val scope: CoroutineScope,
    private val repository: ChoiceQuestionRepository,
) {
    private val _uiModel = MutableStateFlow<MultipleChoicesQuestionUiModel>(MultipleChoicesQuestionUiModel.Loading)
    val uiModel: StateFlow<MultipleChoicesQuestionUiModel> = _uiModel

    /** The page itself doesn't navigate: its question row does. */
    val navigation: Flow<InCourseElementNavigation> = emptyFlow()

    /**
     * elementType only picks the hint: MultipleChoices asks for every right answer, while
     * SingleChoice and Forum ask for one answer.
     */
    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type, mode: CourseElementContract.Mode) {
        scope.launch {
            val question = try {
                repository.getQuestion(elementId.raw)
            } catch (e: IOException) {
                log(e)
                // Returning null sends the failure down the same Error path as a missing question.
                null
            }
            // Any non-null question becomes Content; a null question falls through the elvis
            // operator to Error.
            _uiModel.value = question?.let {
                val guideline = if (elementType == CourseElement.Type.MultipleChoices) "Select every right answer" else "Select one answer"
                MultipleChoicesQuestionUiModel.Content(it.question, guideline)
            } ?: MultipleChoicesQuestionUiModel.Error(questionUnavailable)
        }
    }
}
