/*
 * Draws the my-work screen as one column: a refresh button, then the manager dashboard summary,
 * then the trainings, each part chosen by the state of its ui model. Every user action goes up
 * through a callback, and the view holds no state of its own.
 */
package com.m360.android.mytrainings.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.R
import com.m360.mobile.managerdashboard.ui.summary.DashboardSummaryUiModel
import com.m360.mobile.mytrainings.ui.MyWorkUiModel

/** The user's trainings, under the manager's dashboard summary; the badge counts the trainings not completed. */
@Composable
fun MyWorkView(
    state: MyWorkUiModel,
    onTrainingSelected: (MyWorkUiModel.Training) -> Unit,
    onSeeAll: () -> Unit,
    onRefresh: () -> Unit,
    onEmptyActionSelected: () -> Unit,
    managerDashboardState: DashboardSummaryUiModel,
    onDashboard: () -> Unit,
    onDashboardRetry: () -> Unit,
    onDashboardRefresh: () -> Unit,
    onBadgeCountUpdate: (Int) -> Unit,
) {
    // Only the Content state is counted; Loading, Empty and Error all give 0. For example, three
    // trainings with one completed give 2.
    val badgeCount = (state as? MyWorkUiModel.Content)?.trainings?.count { !it.isCompleted } ?: 0
    // Keyed on the count, so the callback fires on first composition and then only when the count
    // changes, not on every recomposition.
    LaunchedEffect(badgeCount) { onBadgeCountUpdate(badgeCount) }
    Column(Modifier.padding(16.dp)) {
        // Refresh reloads both the trainings and the dashboard summary.
        Action(R.string.refresh) {
            onRefresh()
            onDashboardRefresh()
        }
        when (managerDashboardState) {
            // Hidden draws nothing, so the trainings follow straight after the refresh button.
            DashboardSummaryUiModel.Hidden -> Unit
            DashboardSummaryUiModel.Loading -> CircularProgressIndicator()
            DashboardSummaryUiModel.Error -> {
                Text(stringResource(R.string.dashboard_error))
                // This retry reloads only the dashboard summary.
                Action(R.string.retry, onDashboardRetry)
            }
            is DashboardSummaryUiModel.Content -> Text(
                stringResource(R.string.dashboard_summary, managerDashboardState.learners, managerDashboardState.lateLearners),
                Modifier.clickable(onClick = onDashboard).padding(vertical = 12.dp),
            )
        }
        when (state) {
            MyWorkUiModel.Loading -> CircularProgressIndicator()
            MyWorkUiModel.Empty -> {
                Text(stringResource(R.string.no_trainings))
                Action(R.string.explore_catalog, onEmptyActionSelected)
            }
            MyWorkUiModel.Error -> {
                Text(stringResource(R.string.trainings_error))
                // Retry here reuses onRefresh, so the dashboard summary is not reloaded.
                Action(R.string.retry, onRefresh)
            }
            is MyWorkUiModel.Content -> {
                // Every training is listed, completed ones included; tapping a row passes that
                // training up.
                state.trainings.forEach { training ->
                    Text(training.title, Modifier.clickable { onTrainingSelected(training) }.padding(vertical = 12.dp))
                }
                Action(R.string.see_all, onSeeAll)
            }
        }
    }
}

/**
 * label is a string resource id.
 */
@Composable
private fun Action(label: Int, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(stringResource(label)) }
}
