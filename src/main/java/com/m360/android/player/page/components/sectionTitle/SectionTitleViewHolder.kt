/*
 * Builds a page's section title row in code, as a vertical LinearLayout with the question above
 * the how-to-answer guideline, and fills both texts from the ui model on bind.
 */
package com.m360.android.player.page.components.sectionTitle

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.m360.mobile.player.page.components.uimodels.SectionTitleUiModel

/** The question of a page and how to answer it. */
internal class SectionTitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {
    private val question = TextView(parent.context)
    private val uxGuideline = TextView(parent.context)

    init {
        (itemView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            addView(question)
            addView(uxGuideline)
        }
    }

    /**
     * Both texts are overwritten on each bind, so a recycled holder keeps nothing from its last
     * item.
     */
    fun bind(uiModel: SectionTitleUiModel) {
        question.text = uiModel.question
        uxGuideline.text = uiModel.uxGuideline
    }
}
