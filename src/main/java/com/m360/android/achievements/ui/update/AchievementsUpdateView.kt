/*
 * Shows the presenter's achievements as one line of text in a text view, and hides the view for
 * every state other than Content.
 */
package com.m360.android.achievements.ui.update

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.m360.android.R
import com.m360.mobile.achievements.ui.update.presenter.AchievementsUpdateUiModel

/** Announces the user's new achievements; hidden when there are none. */
class AchievementsUpdateView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun bind(uiModel: AchievementsUpdateUiModel) {
        isVisible = uiModel is AchievementsUpdateUiModel.Content
        if (uiModel is AchievementsUpdateUiModel.Content) {
            // The names are joined with Kotlin's default ", " separator into the new_achievements
            // string. The text is set only for Content, so a hidden view keeps the text it last
            // had.
            text = context.getString(R.string.new_achievements, uiModel.achievements.joinToString())
        }
    }
}
