/*
 * Shows a multiple-choice question page built from two presenters, each kept in its own
 * PresenterViewModel in this fragment's view model store. The multiple-choices presenter drives
 * the screen: its UI-model flow switches between loader, content and error views, and its
 * navigation flow is sent to the navigator. The choice presenter has no flows collected here; it
 * is handed to the question component that the RecyclerView adapter renders, and its uiScope also
 * backs the adapter. Both presenters are created lazily from the bundle arguments written by
 * newInstance, and each is started through whenStarted.
 */
package com.m360.android.player.questionpages.choice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.design.list.MarginItemDecoration
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.databinding.ChoicePageFragmentBinding
import com.m360.android.player.page.PageAdapter
import com.m360.android.player.page.PageComponent
import com.m360.android.util.PresenterViewModel
import com.m360.android.util.startBinding
import com.m360.android.util.whenStarted
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.MultipleChoicesQuestionUiModel
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter.MultipleChoicesQuestionPresenter
import com.m360.mobile.player.page.components.uimodels.SectionTitleUiModel
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

class ChoicePageFragment : Fragment() {

    private lateinit var binding: ChoicePageFragmentBinding

    /**
     * This only works when the fragment was built with newInstance. Without arguments,
     * requireArguments throws, and a missing or different value under ARGS makes the cast fail.
     */
    private val args: CourseElementFragmentArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARGS) as CourseElementFragmentArgs
    }

    private val navigator: CourseElementNavigator by lazy {
        // The hosting activity must implement CourseElementContract.Navigator, or the first access
        // throws a ClassCastException.
        CourseElementNavigator(requireActivity() as CourseElementContract.Navigator)
    }

    /**
     * This run block executes while the fragment is being constructed, so it only registers hooks.
     * Arguments and view models are not touched until those lambdas run, and the Lazy returned at
     * the end becomes the property delegate.
     */
    private val presenter: MultipleChoicesQuestionPresenter by run {
        // Koin receives the parameters in the order scope, then offline flag, which the presenter
        // definition must match.
        val createMultipleChoicesPresenter: (CoroutineScope) -> MultipleChoicesQuestionPresenter = { uiScope ->
            getKoinScope().get<MultipleChoicesQuestionPresenter> {
                parametersOf(
                    uiScope,
                    args.isOffline,
                )
            }
        }
        // The SavedStateHandle is ignored, so every start uses only the fragment arguments.
        val startMultipleChoicesPresenter: MultipleChoicesQuestionPresenter.(SavedStateHandle) -> Unit = {
            start(args.elementId, args.elementType, args.mode)
        }
        // The binding, the start hook and the delegate share this single Lazy, so all three use
        // the same view model instance.
        val multipleChoicesViewModel = lazy(LazyThreadSafetyMode.NONE) {
            // Saved state is only available when the owner provides a saved state registry
            val savedStateOwner = this@ChoicePageFragment as? SavedStateRegistryOwner
            val factory: ViewModelProvider.Factory = if (savedStateOwner != null) {
                PresenterViewModel.Factory(createMultipleChoicesPresenter, startMultipleChoicesPresenter, savedStateOwner)
            } else {
                PresenterViewModel.StatelessFactory(createMultipleChoicesPresenter, startMultipleChoicesPresenter)
            }
            // The key is the presenter class name, which lets two PresenterViewModel instances
            // live in one store. A shared key would return the first view model for both
            // presenters.
            @Suppress("UNCHECKED_CAST")
            ViewModelProvider(this@ChoicePageFragment, factory)[
                MultipleChoicesQuestionPresenter::class.java.name,
                PresenterViewModel::class.java,
            ] as PresenterViewModel<MultipleChoicesQuestionPresenter>
        }
        // Routes each UI model to setUiModel and each navigation event to navigator.navigate.
        multipleChoicesViewModel.startBinding(
            this@ChoicePageFragment,
            { it.uiModel.collect(::setUiModel) },
            { it.navigation.collect(navigator::navigate) },
            emptyList(),
        )
        whenStarted { multipleChoicesViewModel.value.start() }
        // Reading presenter forces the view model to be created if it does not exist yet.
        lazy { multipleChoicesViewModel.value.presenter }
    }

    /**
     * This uses the same setup as presenter, but starts with no arguments and collects nothing.
     * Its only consumers are the adapter scope and the question component.
     */
    private val choicePagePresenter: ChoiceQuestionPresenter by run {
        val createChoicePresenter: (CoroutineScope) -> ChoiceQuestionPresenter = { uiScope ->
            getKoinScope().get<ChoiceQuestionPresenter> {
                parametersOf(
                    uiScope,
                    args.isOffline,
                )
            }
        }
        val startChoicePresenter: ChoiceQuestionPresenter.(SavedStateHandle) -> Unit = {
            start()
        }
        val choiceViewModel = lazy(LazyThreadSafetyMode.NONE) {
            // Saved state is only available when the owner provides a saved state registry
            val savedStateOwner = this@ChoicePageFragment as? SavedStateRegistryOwner
            val factory: ViewModelProvider.Factory = if (savedStateOwner != null) {
                PresenterViewModel.Factory(createChoicePresenter, startChoicePresenter, savedStateOwner)
            } else {
                PresenterViewModel.StatelessFactory(createChoicePresenter, startChoicePresenter)
            }
            @Suppress("UNCHECKED_CAST")
            ViewModelProvider(this@ChoicePageFragment, factory)[
                ChoiceQuestionPresenter::class.java.name,
                PresenterViewModel::class.java,
            ] as PresenterViewModel<ChoiceQuestionPresenter>
        }
        // The empty lambdas mean this view model's flows are not observed by the fragment.
        choiceViewModel.startBinding(this@ChoicePageFragment, {}, {}, emptyList())
        whenStarted { choiceViewModel.value.start() }
        lazy { choiceViewModel.value.presenter }
    }

    /**
     * Creating the adapter forces the choice view model into existence, because the adapter needs
     * its presenter's uiScope.
     */
    private val pageAdapter by lazy { PageAdapter(choicePagePresenter.uiScope) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = ChoicePageFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The RecyclerView gets a fresh decoration each time a view is created, since every new
     * binding holds a new RecyclerView.
     */
    private fun initViews() = with(binding.choicePageRecyclerView) {
        adapter = pageAdapter
        addItemDecoration(
            MarginItemDecoration(
                resources = resources,
                bottomDimen = R.dimen.multiplechoices_choice_spacing,
            ),
        )
        this
    }

    /**
     * The expression body has to cover all three UI-model cases, so a new case will not compile
     * until it is handled here.
     */
    private fun setUiModel(uiModel: MultipleChoicesQuestionUiModel): Unit = when (uiModel) {
        MultipleChoicesQuestionUiModel.Loading -> setLoading()
        is MultipleChoicesQuestionUiModel.Content -> setContent(uiModel)
        is MultipleChoicesQuestionUiModel.Error -> setError(uiModel)
    }

    /**
     * Each state setter writes all three views, so exactly one of loader, content and error is
     * visible afterwards.
     */
    private fun setLoading() {
        binding.contentView.isGone = true
        binding.errorPlaceholderView.isGone = true
        binding.loader.loader.isVisible = true
    }

    private fun setContent(uiModel: MultipleChoicesQuestionUiModel.Content) {
        binding.loader.loader.isGone = true
        binding.errorPlaceholderView.isGone = true
        binding.contentView.isVisible = true
        // List order is display order: the section title comes first, then the question. Each
        // Content emission replaces the whole list.
        pageAdapter.components = listOf(
            getSectionTitleComponent(uiModel),
            getChoiceQuestionComponent(),
        )
    }

    private fun getSectionTitleComponent(content: MultipleChoicesQuestionUiModel.Content) =
        PageComponent.SectionTitle(uiModel = content.mapToSectionTitleUiModel())

    /**
     * The result keeps only question and uxGuideline from the content model.
     */
    private fun MultipleChoicesQuestionUiModel.Content.mapToSectionTitleUiModel() =
        SectionTitleUiModel(question = question, uxGuideline = uxGuideline)

    /**
     * The question identity comes from the arguments rather than the UI model, and the component
     * is rebuilt on every Content emission.
     */
    private fun getChoiceQuestionComponent() = PageComponent.Question(
        courseElementId = args.elementId,
        courseElementType = args.elementType,
        courseElementMode = args.mode,
        presenter = choicePagePresenter,
        navigator = navigator,
    )

    private fun setError(uiModel: MultipleChoicesQuestionUiModel.Error) {
        binding.loader.loader.isGone = true
        binding.contentView.isGone = true
        binding.errorPlaceholderView.apply {
            isVisible = true
            // The placeholder is filled from the error model, so each Error emission can show
            // different content.
            bind(uiModel.placeholderContent)
        }
    }

    companion object {

        private const val ARGS = "args"

        /**
         * Arguments are stored in the bundle so a fragment the system recreates can read them
         * again. bundleOf throws for a type it cannot put in a Bundle.
         */
        fun newInstance(args: CourseElementFragmentArgs) = ChoicePageFragment().apply {
            arguments = bundleOf(ARGS to args)
        }
    }
}
