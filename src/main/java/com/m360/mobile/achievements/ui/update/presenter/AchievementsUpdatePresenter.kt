/*
 * Fetches the user's new achievements once on start and exposes them as a state flow. The state is
 * None until the request finishes, None again for an empty or null list, and Content with the
 * names otherwise. An IO failure is logged and leaves the state unchanged.
 */
package com.m360.mobile.achievements.ui.update.presenter

import com.m360.mobile.util.api.ApiClient
import com.m360.mobile.util.log.log
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

sealed interface AchievementsUpdateUiModel {
    data object None : AchievementsUpdateUiModel

    data class Content(val achievements: List<String>) : AchievementsUpdateUiModel
}

/** The achievements that the user earned and has not seen yet, from the platform. */
class AchievementsUpdatePresenter(
    private val scope: CoroutineScope,
    private val api: ApiClient,
) {
    @Serializable
    data class Achievement(val name: String)

    /**
     * Starts as None, so the screen shows nothing before the request finishes or when it fails.
     */
    private val _uiModel = MutableStateFlow<AchievementsUpdateUiModel>(AchievementsUpdateUiModel.None)
    val uiModel: StateFlow<AchievementsUpdateUiModel> = _uiModel

    fun start() {
        scope.launch {
            try {
                // A null result is treated like an empty list, so both end as None.
                val achievements = api.get<List<Achievement>>("/achievements/new").orEmpty()
                _uiModel.value = if (achievements.isEmpty()) {
                    AchievementsUpdateUiModel.None
                } else {
                    AchievementsUpdateUiModel.Content(achievements.map { it.name })
                }
            } catch (e: IOException) {
                log(e)
            }
        }
    }
}
