/*
 * Loads the manager dashboard summary into a state flow and emits navigation to the full
 * dashboard. start and onRefresh launch the same request. onRetry first switches back to Loading
 * so the screen shows progress, while onRefresh keeps the current content until the result
 * arrives. A null response becomes Hidden and an IO failure becomes Error.
 */
package com.m360.mobile.managerdashboard.ui.summary

import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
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

sealed interface DashboardSummaryUiModel {
    /** The user manages no one. */
    data object Hidden : DashboardSummaryUiModel
    data object Loading : DashboardSummaryUiModel
    data object Error : DashboardSummaryUiModel

    /**
     * Content is serializable so the API response decodes straight into the UI model, for example
     * learners 12 and lateLearners 3.
     */
    @Serializable
    data class Content(val learners: Int, val lateLearners: Int) : DashboardSummaryUiModel
}

/** The summary of the manager's dashboard, from the platform, which has none for other users. */
class DashboardSummaryPresenter(
    private val scope: CoroutineScope,
    private val api: ApiClient,
) {
    private val _uiModel = MutableStateFlow<DashboardSummaryUiModel>(DashboardSummaryUiModel.Loading)
    val uiModel: StateFlow<DashboardSummaryUiModel> = _uiModel

    /**
     * This flow has no replay or buffer, so a navigation emitted while nothing collects it is
     * dropped.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: Flow<Navigation> = _navigation

    fun start() = onRefresh()

    fun onRetry() {
        _uiModel.value = DashboardSummaryUiModel.Loading
        onRefresh()
    }

    fun onRefresh() {
        scope.launch {
            _uiModel.value = try {
                api.get<DashboardSummaryUiModel.Content>("/managerdashboard/summary") ?: DashboardSummaryUiModel.Hidden
            } catch (e: IOException) {
                log(e)
                DashboardSummaryUiModel.Error
            }
        }
    }

    fun onDashboard() {
        scope.launch { _navigation.emit(ManagerDashboardNavigation.Dashboard) }
    }
}
