/*
 * Shows one choice question inside a RecyclerView row. The row layout, choice list, item
 * decoration and submit button are set up once when the holder is built. Each bind stores the
 * presenter and navigator, then collects the presenter's UI model and navigation flows in the
 * shared uiScope. Every UI model shows exactly one of the loader, content or error panels. Choice
 * and submit clicks go to the presenter, and navigation events go to the navigator.
 */
package com.m360.android.player.page.questions.choice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.NoMultiClickButton
import com.m360.android.design.list.MarginItemDecoration
import com.m360.android.design.list.PlaceholderView
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.util.extensions.animateVisibilityFromBottom
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionPresenter
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel.Content
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel.Error
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel.Loading
import com.m360.mobile.player.page.questions.start
import com.m360.mobile.util.Id
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * uiScope comes from the creator and outlives any single bind, so every coroutine this holder
 * launches must be cancelled by the holder itself.
 */
internal class ChoiceQuestionViewHolder(
    private val uiScope: CoroutineScope,
    itemView: View,
) : RecyclerView.ViewHolder(itemView), ChoiceAdapter.Listener {

    companion object {
        fun create(
            uiScope: CoroutineScope,
            parent: ViewGroup,
        ): ChoiceQuestionViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView attaches item views itself, while passing
            // parent still gives the inflated root its layout params.
            val itemView = inflater.inflate(R.layout.choice_question_view, parent, false)
            return ChoiceQuestionViewHolder(uiScope, itemView)
        }
    }

    /**
     * These lookups run once per holder and have non-null types, so the layout must contain every
     * one of these ids.
     */
    private val loader: LinearLayout = itemView.findViewById(R.id.loader)
    private val contentView: LinearLayout = itemView.findViewById(R.id.contentView)
    private val errorPlaceholderView: PlaceholderView = itemView.findViewById(R.id.errorPlaceholderView)

    private val choicesRecyclerView: RecyclerView = itemView.findViewById(R.id.choicesRecyclerView)
    /**
     * The adapter is created once per holder and reports each choice click back to onChoiceClick
     * below.
     */
    private val choicesAdapter = ChoiceAdapter().apply { setListener(this@ChoiceQuestionViewHolder) }
    private val submitButton: NoMultiClickButton = itemView.findViewById(R.id.submitButton)

    /**
     * This stays null until the first bind, and a bind may also pass null, in which case
     * navigation events are ignored.
     */
    private var navigator: CourseElementNavigator? = null

    /**
     * This stays null before the first bind, so submit and choice clicks made before then do
     * nothing.
     */
    private var presenter: ChoiceQuestionPresenter? = null

    /**
     * These are the two flow collectors from the latest bind, kept so the next bind can cancel
     * them.
     */
    private var collectors: List<Job> = emptyList()

    init {
        choicesRecyclerView.adapter = choicesAdapter
        choicesRecyclerView.addItemDecoration(
            MarginItemDecoration(
                resources = choicesRecyclerView.resources,
                bottomDimen = R.dimen.multiplechoices_choice_spacing,
            )
        )
        choicesRecyclerView.itemAnimator = ChoiceItemAnimator()
        // The listener reads the presenter field when clicked, not when set, so it always targets
        // the most recently bound presenter.
        submitButton.setOnClickListener { presenter?.onSubmitAnswer() }
    }

    fun bind(
        courseElementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseElementMode: CourseElementContract.Mode,
        presenter: ChoiceQuestionPresenter,
        navigator: CourseElementNavigator?,
    ) {
        this.presenter = presenter
        this.navigator = navigator
        // Both collectors run in uiScope rather than the holder, so the previous bind's are
        // cancelled here; otherwise they stop only when that scope is cancelled.
        collectors.forEach { it.cancel() }
        collectors = listOf(
            uiScope.launch { presenter.uiModel.collect { setUiModel(it) } },
            uiScope.launch { presenter.navigation.collect { navigate(it) } },
        )
        // Called after presenter and navigator are stored, so clicks and navigation events from
        // this point reach them. A presenter already started on this element keeps its state.
        if (presenter.courseElementId != courseElementId) {
            presenter.start(courseElementId, courseElementType, courseElementMode)
        }
    }

    /**
     * Loading is matched by equality and the other two cases by type, so the three cases cover
     * every model shown here.
     */
    private fun setUiModel(uiModel: ChoiceQuestionUiModel) {
        when (uiModel) {
            Loading -> setLoading()
            is Content -> setContent(uiModel)
            is Error -> setError(uiModel)
        }
    }

    /**
     * Each of the three setters hides the other two panels before showing its own, so a state
     * change never leaves two panels visible.
     */
    private fun setLoading() {
        contentView.visibility = View.GONE
        errorPlaceholderView.visibility = View.GONE
        loader.visibility = View.VISIBLE
    }

    private fun setContent(uiModel: Content) {
        loader.visibility = View.GONE
        errorPlaceholderView.visibility = View.GONE
        contentView.visibility = View.VISIBLE

        // The adapter receives the whole new list on every content update.
        choicesAdapter.setChoices(uiModel.choices)
        // The button animates in or out from the bottom instead of switching visibility at once.
        submitButton.animateVisibilityFromBottom(uiModel.isSubmitButtonVisible)
    }

    private fun setError(uiModel: Error) {
        loader.visibility = View.GONE
        contentView.visibility = View.GONE
        errorPlaceholderView.visibility = View.VISIBLE

        errorPlaceholderView.bind(uiModel.placeholderContent)
    }

    override fun onChoiceClick(choice: Content.Choice) {
        presenter?.onChoiceClick(choice)
    }

    /**
     * Events are dropped when no navigator was given to bind.
     */
    private fun navigate(navigation: InCourseElementNavigation) = navigator?.navigate(navigation)
}
