/*
 * Shows a page's components as rows in a RecyclerView. Each component kind maps to a view type,
 * that type picks which view holder is built, and binding passes the component's data into that
 * holder. Assigning a new components list refreshes every row. The uiScope given to the adapter
 * goes to each choice question holder it creates.
 */
package com.m360.android.player.page

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.player.page.components.sectionTitle.SectionTitleViewHolder
import com.m360.android.player.page.questions.choice.ChoiceQuestionViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.Delegates

internal class PageAdapter(
    private val uiScope: CoroutineScope
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each assignment redraws all rows, even if the new list equals the old one, because nothing
     * diffs the lists.
     */
    var components: List<PageComponent> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = components.size;

    /**
     * This mapping must match the branches in onCreateViewHolder: SectionTitle gives 0 and
     * Question gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (components[position]) {
            is PageComponent.SectionTitle -> SECTION_TITLE_CELL
            is PageComponent.Question -> CHOICE_QUESTION_CELL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SECTION_TITLE_CELL -> SectionTitleViewHolder(parent)
            // Every Question row uses the choice question holder, whatever its element type or
            // mode, and all of them share the adapter's uiScope.
            CHOICE_QUESTION_CELL -> ChoiceQuestionViewHolder.create(uiScope, parent)
            else -> throw IllegalArgumentException("View type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val component = components[position]) {
            is PageComponent.SectionTitle -> {
                // If the holder's type does not match the component, the row is left unbound and
                // no error is raised.
                if (holder is SectionTitleViewHolder) {
                    holder.bind(component.uiModel)
                }
            }
            is PageComponent.Question -> {
                if (holder is ChoiceQuestionViewHolder) {
                    holder.bind(
                        courseElementId = component.courseElementId,
                        courseElementType = component.courseElementType,
                        courseElementMode = component.courseElementMode,
                        presenter = component.presenter,
                        navigator = component.navigator
                    )
                }
            }
        }
    }

    companion object {
        const val SECTION_TITLE_CELL = 0
        const val CHOICE_QUESTION_CELL = 1
    }
}
