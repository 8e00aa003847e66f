/*
 * UI states of a choice question's header: loading, the question text with its answering hint, or
 * a placeholder error.
 */
package com.m360.mobile.player.courseelements.ui.multiplechoices.question

import com.m360.mobile.design.PlaceholderContent

sealed interface MultipleChoicesQuestionUiModel {
    data object Loading : MultipleChoicesQuestionUiModel

    data class Content(val question: String, val uxGuideline: String) : MultipleChoicesQuestionUiModel

    data class Error(val placeholderContent: PlaceholderContent) : MultipleChoicesQuestionUiModel
}
