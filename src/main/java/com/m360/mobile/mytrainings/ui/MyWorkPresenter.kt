/*
 * Loads the user's trainings from the platform into a state flow and turns user actions into
 * navigation events. onRefresh shows Error when the response is null or an IO failure occurs,
 * Empty for an empty list, and Content otherwise. Selecting a training routes by its type to the
 * course, path or program destination. The see-all action leads to the full list and the empty
 * state's action leads to the catalog.
 */
package com.m360.mobile.mytrainings.ui

import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.mytrainings.navigation.MyWorkNavigation
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.program.navigation.ProgramNavigation
import com.m360.mobile.util.api.ApiClient
import com.m360.mobile.util.log.log
import com.m360.mobile.util.navigation.Navigation
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

sealed interface MyWorkUiModel {
    data object Loading : MyWorkUiModel
    data object Empty : MyWorkUiModel
    data object Error : MyWorkUiModel
    data class Content(val trainings: List<Training>) : MyWorkUiModel

    /**
     * Decoded directly from the API; isCompleted defaults to false when the response omits it.
     */
    @Serializable
    data class Training(val id: String, val title: String, val type: Type, val isCompleted: Boolean = false) {
        enum class Type { Course, Path, Program }
    }
}

/** The user's trainings, from the platform. */
class MyWorkPresenter(
    private val scope: CoroutineScope,
    private val api: ApiClient,
) {
    /**
     * Starts as Loading. onRefresh does not reset it, so a refresh keeps the old content visible
     * until the new result replaces it.
     */
    private val _uiModel = MutableStateFlow<MyWorkUiModel>(MyWorkUiModel.Loading)
    val uiModel: StateFlow<MyWorkUiModel> = _uiModel

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: Flow<Navigation> = _navigation

    fun start() = onRefresh()

    fun onRefresh() {
        scope.launch {
            _uiModel.value = try {
                val trainings = api.get<List<MyWorkUiModel.Training>>("/mytrainings")
                when {
                    // A null list is shown as Error, not Empty, so only a list that is actually
                    // empty offers the catalog action.
                    trainings == null -> MyWorkUiModel.Error
                    trainings.isEmpty() -> MyWorkUiModel.Empty
                    else -> MyWorkUiModel.Content(trainings)
                }
            } catch (e: IOException) {
                log(e)
                MyWorkUiModel.Error
            }
        }
    }

    fun onTrainingSelected(training: MyWorkUiModel.Training) = navigate(
        when (training.type) {
            MyWorkUiModel.Training.Type.Course -> CourseNavigation.Course(training.id)
            MyWorkUiModel.Training.Type.Path -> PathNavigation.Path(training.id)
            MyWorkUiModel.Training.Type.Program -> ProgramNavigation.Program(training.id)
        },
    )

    fun onSeeAll() = navigate(MyWorkNavigation.AllTrainings)

    fun onEmptyActionSelected() = navigate(HomeNavigation.Catalog)

    /**
     * Emits from a new coroutine so the click handlers don't need to suspend; with no collector
     * the event is dropped.
     */
    private fun navigate(navigation: Navigation) {
        scope.launch { _navigation.emit(navigation) }
    }
}
