/*
 * Loads and updates the user's forum translation setting through the platform API on one path.
 * start reads the setting into the state flow, and the state is Hidden when the platform returns
 * nothing. updateAutomatedTranslation writes the setting and shows the new value only after the
 * write succeeds. IO failures are logged and keep the current state.
 */
package com.m360.mobile.forum.ui.forum.presenter

import com.m360.mobile.util.api.ApiClient
import com.m360.mobile.util.log.log
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

sealed interface ForumAutomatedTranslationSettingUiModel {
    /** The platform has no such setting for the user. */
    data object Hidden : ForumAutomatedTranslationSettingUiModel

    /**
     * isDisabled mirrors the platform's value: true means automated translation is off.
     */
    data class Visible(val isDisabled: Boolean) : ForumAutomatedTranslationSettingUiModel
}

/** The user's platform setting that turns the automated translation of forum posts off. */
class ForumAutomatedTranslationSettingPresenter(
    private val scope: CoroutineScope,
    private val api: ApiClient,
) {
    @Serializable
    data class Setting(val isDisabled: Boolean)

    private val _uiModel = MutableStateFlow<ForumAutomatedTranslationSettingUiModel>(ForumAutomatedTranslationSettingUiModel.Hidden)
    val uiModel: StateFlow<ForumAutomatedTranslationSettingUiModel> = _uiModel

    fun start() {
        scope.launch {
            try {
                // A null response maps to Hidden, so the toggle shows only when the platform
                // returns a setting.
                _uiModel.value = api.get<Setting>(PATH)?.let { ForumAutomatedTranslationSettingUiModel.Visible(it.isDisabled) }
                    ?: ForumAutomatedTranslationSettingUiModel.Hidden
            } catch (e: IOException) {
                log(e)
            }
        }
    }

    fun updateAutomatedTranslation(isDisabled: Boolean) {
        scope.launch {
            try {
                api.put(PATH, Setting(isDisabled))
                // This is set after put returns, so a failed write keeps the previous value on
                // screen.
                _uiModel.value = ForumAutomatedTranslationSettingUiModel.Visible(isDisabled)
            } catch (e: IOException) {
                log(e)
            }
        }
    }

    private companion object {
        const val PATH = "/forum/settings/translation"
    }
}
