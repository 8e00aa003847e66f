/*
 * Defines the two kinds of row a page can hold: a section title with its prepared UI model, or a
 * question with its element id, type, mode, presenter and an optional navigator. Because the class
 * is sealed, the adapter's when expressions can cover both cases with no else branch.
 */
package com.m360.android.player.page

import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.page.components.uimodels.SectionTitleUiModel
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionPresenter
import com.m360.mobile.util.Id

internal sealed class PageComponent {

    data class SectionTitle(val uiModel: SectionTitleUiModel) : PageComponent()
    /**
     * navigator may be null and is passed to the holder unchanged.
     */
    data class Question(
        val courseElementId: Id<CourseElement>,
        val courseElementType: CourseElement.Type,
        val courseElementMode: CourseElementContract.Mode,
        val presenter: ChoiceQuestionPresenter,
        val navigator: CourseElementNavigator?
    ) : PageComponent()
}
