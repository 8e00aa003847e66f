/*
 * Builds the my-work screen by tying two presenters, each held in a PresenterViewModel, to
 * navigators from Koin and to MyWorkView. Navigators come from the composition's Koin scope with
 * the current activity as parameter. The presenters come from the global Koin context, the
 * dashboard one through a named scope. For each presenter, its navigation flow is collected in
 * coroutines launched once, start is called, and its uiModel is read as lifecycle-aware state and
 * passed to the view with method references as callbacks.
 */
package com.m360.android.mytrainings.ui

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigator
import com.m360.mobile.managerdashboard.ui.summary.DashboardSummaryPresenter
import com.m360.mobile.mytrainings.navigation.MyWorkNavigator
import com.m360.mobile.mytrainings.ui.MyWorkPresenter
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.program.navigation.ProgramNavigator
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.mp.KoinPlatformTools

@Composable
fun MyWorkScreen(
    modifier: Modifier = Modifier,
    onBadgeCountUpdate: (Int) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val activity = LocalActivity.current
        val koin = currentKoinScope()

        // Keyed only on koin, so a navigator is resolved again only when the Koin scope changes,
        // not when the activity does.
        val courseNavigator = remember(koin) {
            koin.get<CourseNavigator> { parametersOf(activity) }
        }
        val pathNavigator = remember(koin) {
            koin.get<PathNavigator> { parametersOf(activity) }
        }
        val programNavigator = remember(koin) {
            koin.get<ProgramNavigator> { parametersOf(activity) }
        }
        val homeNavigator = remember(koin) {
            koin.get<HomeNavigator> { parametersOf(activity) }
        }
        val myWorkNavigator = remember(koin) {
            koin.get<MyWorkNavigator> { parametersOf(activity) }
        }
        val managerDashboardNavigator = remember(koin) {
            koin.get<ManagerDashboardNavigator> { parametersOf(activity) }
        }

        // The global Koin instance, not the composition scope; both presenter factories resolve
        // from it.
        val defaultKoin = KoinPlatformTools.defaultContext().get()

        // The key is the presenter's qualified class name, so the store returns the same ViewModel
        // across recompositions and configuration changes, and the initializer runs only when none
        // is stored under that key.
        val presenterViewModel =
            viewModel<PresenterViewModel<MyWorkPresenter>>(
                key = MyWorkPresenter::class.qualifiedName,
                factory = viewModelFactory {
                    initializer {
                        // The first lambda takes a scope and hands it to Koin as the presenter's
                        // parameter; the SavedStateHandle is a new empty one rather than one from
                        // creation extras.
                        PresenterViewModel<MyWorkPresenter>(
                            { scope -> defaultKoin.get<MyWorkPresenter> { parametersOf(scope) } },
                            { start() },
                            SavedStateHandle(),
                        )
                    }
                },
            )

        // Forward the presenter's navigation events to each navigator
        val presenterScope = rememberCoroutineScope()
        // Each entry is a suspend extension on the presenter that starts its own collection of
        // navigation and passes what it receives to one navigator.
        listOf<suspend MyWorkPresenter.() -> Unit>(
            { navigation.collect { courseNavigator.navigate(it) } },
            { navigation.collect { pathNavigator.navigate(it) } },
            { navigation.collect { programNavigator.navigate(it) } },
            { navigation.collect { homeNavigator.navigate(it) } },
            { navigation.collect { myWorkNavigator.navigate(it) } },
        ).forEach { collector ->
            LaunchedEffect(Unit) {
                // LaunchedEffect(Unit) fires once on entering composition; the collection runs in
                // presenterScope, which is cancelled when this composable leaves.
                presenterScope.launch { collector(presenterViewModel.presenter) }
            }
        }
        // Runs once per entry into composition, declared after the collector effects.
        LaunchedEffect(Unit) { presenterViewModel.start() }

        val presenter = presenterViewModel.presenter
        // Collects only while the lifecycle is at least STARTED, recomposing the view on each new
        // uiModel.
        val state = presenter.uiModel.collectAsStateWithLifecycle()

        // The dashboard presenter lives in the shared filters scope
        val filtersScopeQualifier = named("filtersScope")
        // Has its own key, so it is stored separately from the my-work ViewModel in the same
        // store.
        val managerDashboardPresenterViewModel =
            viewModel<PresenterViewModel<DashboardSummaryPresenter>>(
                key = DashboardSummaryPresenter::class.qualifiedName,
                factory = viewModelFactory {
                    initializer {
                        // getOrCreateScope uses the qualifier's string as the scope id, so an
                        // existing scope with that id is reused instead of a new one being made.
                        PresenterViewModel<DashboardSummaryPresenter>(
                            { scope ->
                                defaultKoin
                                    .getOrCreateScope(filtersScopeQualifier.toString(), filtersScopeQualifier)
                                    .get<DashboardSummaryPresenter> { parametersOf(scope) }
                            },
                            { start() },
                            SavedStateHandle(),
                        )
                    }
                },
            )

        // A separate scope for the dashboard collector, cancelled with this composable like
        // presenterScope.
        val managerDashboardScope = rememberCoroutineScope()
        listOf<suspend DashboardSummaryPresenter.() -> Unit>(
            { navigation.collect { managerDashboardNavigator.navigate(it) } },
        ).forEach { collector ->
            LaunchedEffect(Unit) {
                managerDashboardScope.launch { collector(managerDashboardPresenterViewModel.presenter) }
            }
        }
        LaunchedEffect(Unit) { managerDashboardPresenterViewModel.start() }

        val managerDashboardPresenter = managerDashboardPresenterViewModel.presenter
        // Read the same way as the my-work state, so the view gets both models on every
        // recomposition.
        val managerDashboardState = managerDashboardPresenter.uiModel.collectAsStateWithLifecycle()

        // Callbacks are bound method references, so view events go straight to the presenter that
        // owns each part of the screen.
        MyWorkView(
            state = state.value,
            onTrainingSelected = presenter::onTrainingSelected,
            onSeeAll = presenter::onSeeAll,
            onRefresh = presenter::onRefresh,
            onEmptyActionSelected = presenter::onEmptyActionSelected,
            managerDashboardState = managerDashboardState.value,
            onDashboard = managerDashboardPresenter::onDashboard,
            onDashboardRetry = managerDashboardPresenter::onRetry,
            onDashboardRefresh = managerDashboardPresenter::onRefresh,
            onBadgeCountUpdate = onBadgeCountUpdate,
        )
    }
}
