/*
 * Drives a choice question row: it loads the choices, tracks the selection, submits the answer and
 * switches to the correction. The base class's start extension calls loadQuestion when the element
 * has no answer, and otherwise starts the ChoiceCorrectionPresenter. This presenter's own start
 * mirrors that correction's flow into its state. After a successful submit, navigate either opens
 * the correction or emits the navigation, depending on the player config.
 */
package com.m360.mobile.player.page.questions.choice

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.PlaceholderContent
import com.m360.mobile.design.TextColor
import com.m360.mobile.player.config.ConfigRepository
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import com.m360.mobile.player.page.questions.CorrectionPresenter
import com.m360.mobile.player.page.questions.QuestionPresenter
import com.m360.mobile.player.page.questions.navigate
import com.m360.mobile.util.Id
import com.m360.mobile.util.log.log
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

sealed interface ChoiceQuestionUiModel {
    data object Loading : ChoiceQuestionUiModel

    /**
     * For a question, content() derives isSubmitButtonVisible; a correction sets it to false.
     */
    data class Content(val choices: List<Choice>, val isSubmitButtonVisible: Boolean) : ChoiceQuestionUiModel {
        data class Choice(
            val id: String,
            val text: String,
            val textColor: TextColor,
            val isTextCrossedOut: Boolean,
            var isCollapsed: Boolean,
            val isMissedVisible: Boolean,
            val isSelected: Boolean,
            val isDisabled: Boolean,
        )
    }

    data class Error(val placeholderContent: PlaceholderContent) : ChoiceQuestionUiModel
}

/**
 * One shared Error value, used for a missing question, a missing answer and IO failures.
 */
private val unavailable = ChoiceQuestionUiModel.Error(questionUnavailable)

/**
 * A choice question: one choice is selected at a time for a single choice question, any number for a
 * multiple choices one. Submitting sends the selected choices to the platform.
 */
class ChoiceQuestionPresenter(
    uiScope: CoroutineScope,
    loadCoursePlayerInteractor: LoadCoursePlayerInteractor,
    uiModelMapper: CoursePlayerUiModelMapper,
    configRepository: ConfigRepository,
    private val repository: ChoiceQuestionRepository,
) : QuestionPresenter(uiScope, loadCoursePlayerInteractor, uiModelMapper, configRepository) {

    // Built on the same scope and repository, so correction loading ends when that scope is
    // cancelled.
    override val correctionPresenter = ChoiceCorrectionPresenter(uiScope, repository)

    private val _uiModel = MutableStateFlow<ChoiceQuestionUiModel>(ChoiceQuestionUiModel.Loading)
    val uiModel: StateFlow<ChoiceQuestionUiModel> = _uiModel

    // Set by loadQuestion and read by onChoiceClick and content(); until loadQuestion runs, these
    // defaults apply.
    private var type = CourseElement.Type.SingleChoice
    private var mode = CourseElementContract.Mode.Normal
    // Once a correction arrives this stays true, so later clicks no longer change the selection.
    private var isCorrection = false

    /** Shows the correction whenever there is one. */
    fun start() {
        // The correction appears only if this is called: it collects the correction flow and skips
        // its initial null.
        launch {
            correctionPresenter.uiModel.filterNotNull().collect {
                isCorrection = true
                _uiModel.value = it
            }
        }
    }

    override suspend fun loadQuestion(
        courseElementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseElementMode: CourseElementContract.Mode,
    ) {
        type = courseElementType
        mode = courseElementMode
        _uiModel.value = ChoiceQuestionUiModel.Loading
        _uiModel.value = try {
            // Every choice starts unselected, enabled and in the regular colour, so the submit
            // button stays hidden until something is selected.
            repository.getQuestion(courseElementId.raw)?.let { question ->
                content(question.choices.map { ChoiceQuestionUiModel.Content.Choice(it.id, it.text, TextColor.Regular, false, true, false, false, false) })
            } ?: unavailable
        } catch (e: IOException) {
            log(e)
            unavailable
        }
    }

    fun onChoiceClick(choice: ChoiceQuestionUiModel.Content.Choice) {
        val content = _uiModel.value as? ChoiceQuestionUiModel.Content ?: return
        // A correction is still Content, so this check is what blocks edits on it.
        if (isCorrection) return
        // SingleChoice and Forum both count as single selection.
        val single = type != CourseElement.Type.MultipleChoices
        _uiModel.value = content(
            content.choices.map {
                when {
                    // In single mode the clicked choice is always selected, never toggled off; in
                    // multiple mode it toggles. For example, with A selected and B clicked, single
                    // mode gives A off and B on, while multiple mode gives both on.
                    it.id == choice.id -> it.copy(isSelected = single || !it.isSelected)
                    single -> it.copy(isSelected = false)
                    else -> it
                }
            },
        )
    }

    fun onSubmitAnswer() {
        // Nothing is submitted before start has stored the element id, or while choices aren't
        // shown.
        val id = courseElementId ?: return
        val content = _uiModel.value as? ChoiceQuestionUiModel.Content ?: return
        launch {
            try {
                // Only the ids of the selected choices are sent. Navigation follows only when the
                // send succeeds; an IO failure is logged and nothing is emitted.
                repository.sendAnswer(id.raw, ChoiceAnswer(content.choices.filter { it.isSelected }.map { it.id }))
                navigate(InCourseElementNavigation.QuestionAnswered(id))
            } catch (e: IOException) {
                log(e)
            }
        }
    }

    // Submit shows only outside Preview and only when at least one choice is selected.
    private fun content(choices: List<ChoiceQuestionUiModel.Content.Choice>) = ChoiceQuestionUiModel.Content(
        choices,
        isSubmitButtonVisible = mode != CourseElementContract.Mode.Preview && choices.any { it.isSelected },
    )
}

/**
 * The correction of a choice question, from the question and the answer that was sent: a correct
 * choice shows in the success colour, and as missed when it wasn't selected; a wrong selected choice
 * is crossed out in the error colour; the other choices are disabled.
 */
class ChoiceCorrectionPresenter(
    private val scope: CoroutineScope,
    private val repository: ChoiceQuestionRepository,
) : CorrectionPresenter {

    /**
     * Null until start is called, which the question presenter's filterNotNull relies on.
     */
    val uiModel = MutableStateFlow<ChoiceQuestionUiModel?>(null)

    override fun start(courseElementId: String) {
        // Set before launching, so the question row shows Loading as soon as the correction is
        // requested.
        uiModel.value = ChoiceQuestionUiModel.Loading
        scope.launch {
            uiModel.value = try {
                val question = repository.getQuestion(courseElementId)
                val answer = repository.getAnswer(courseElementId)
                // Both the question and the sent answer are needed; if either is missing, the
                // unavailable placeholder is shown.
                if (question == null || answer == null) unavailable else ChoiceQuestionUiModel.Content(
                    question.choices.map {
                        val selected = it.id in answer.choices
                        // For example, a correct unselected choice gets the Success colour and
                        // shows as missed; a wrong selected choice gets the Error colour and is
                        // crossed out; a wrong unselected choice stays Regular and is disabled.
                        ChoiceQuestionUiModel.Content.Choice(
                            id = it.id,
                            text = it.text,
                            textColor = if (it.isCorrect) TextColor.Success else if (selected) TextColor.Error else TextColor.Regular,
                            isTextCrossedOut = selected && !it.isCorrect,
                            isCollapsed = true,
                            isMissedVisible = it.isCorrect && !selected,
                            isSelected = selected,
                            isDisabled = !it.isCorrect && !selected,
                        )
                    },
                    isSubmitButtonVisible = false,
                )
            } catch (e: IOException) {
                log(e)
                unavailable
            }
        }
    }
}
