/*
 * Binds one choice row of a choice question from its UI model: text, color, strike-through,
 * collapsed state, missed marker, selection and disabled alpha. The adapter sets the click
 * handling separately through setOnClickListener. Collapsing or expanding is written back into the
 * choice object, so a rebind restores that state.
 */
package com.m360.android.player.page.questions.choice

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.ReadMoreTextView
import com.m360.android.design.toColorInt
import com.m360.android.player.databinding.MultipleChoiceViewBinding
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel

internal class ChoiceViewHolder(private val binding: MultipleChoiceViewBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        /**
         * A disabled choice draws its background at 40% opacity and an enabled one at full
         * opacity.
         */
        private const val ALPHA_DISABLED = 0.4f
        private const val ALPHA_ENABLED = 1f

        fun create(parent: ViewGroup): ChoiceViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = MultipleChoiceViewBinding.inflate(layoutInflater, parent, false)
            return ChoiceViewHolder(binding)
        }
    }

    fun bind(choice: ChoiceQuestionUiModel.Content.Choice) {
        with(binding) {
            textView.text = choice.text
            textView.setTextColor(choice.textColor.toColorInt(textView.context))
            textView.setTextCrossedOut(choice.isTextCrossedOut)
            textView.setCollapsed(choice.isCollapsed)
            // The listener is set again on every bind so that it writes into the choice currently
            // shown, not one from a recycled row.
            textView.setOnCollapseListener { newState ->
                choice.isCollapsed = newState
                false
            }
            missed.isVisible = choice.isMissedVisible
            background.isSelected = choice.isSelected
            // Alpha is set in both cases because a recycled row may still hold the previous
            // choice's value.
            background.alpha = if (choice.isDisabled) ALPHA_DISABLED else ALPHA_ENABLED
        }
    }

    /**
     * Only the strike-through bit changes and every other paint flag is kept. For example, flags
     * with strike-through set and crossedOut false lose just that bit through the inverted mask.
     */
    private fun ReadMoreTextView.setTextCrossedOut(crossedOut: Boolean) {
        paintFlags =
            if (crossedOut) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }

    /**
     * Only the text view gets the listener, so taps elsewhere in the row are not reported.
     */
    fun setOnClickListener(onClickListener: () -> Unit) {
        binding.textView.setOnClickListener { onClickListener() }
    }
}
