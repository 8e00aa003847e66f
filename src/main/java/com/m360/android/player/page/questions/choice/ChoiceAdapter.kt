/*
 * Lists a choice question's choices in a RecyclerView, binds each to a ChoiceViewHolder and sends
 * taps to one listener. A companion animator turns off change animations.
 */
package com.m360.android.player.page.questions.choice

import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel.Content.Choice

internal class ChoiceAdapter : RecyclerView.Adapter<ChoiceViewHolder>() {

    interface Listener {
        fun onChoiceClick(choice: Choice)
    }

    private var listener: Listener? = null
    private var choices = emptyList<Choice>()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Replaces the whole list and rebinds every row, with no diff, so no insert or move animations
     * play.
     */
    fun setChoices(choices: List<Choice>) {
        this.choices = choices
        notifyDataSetChanged()
    }

    override fun getItemCount() = choices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChoiceViewHolder.create(parent)

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val choice = choices[position]
        holder.bind(choice)
        // Set on each bind with the choice captured, so a recycled holder reports its current
        // choice. A tap before setListener is called does nothing.
        holder.setOnClickListener { listener?.onChoiceClick(choice) }
    }
}

/** Choices change in place, without the default cross-fade. */
internal class ChoiceItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
