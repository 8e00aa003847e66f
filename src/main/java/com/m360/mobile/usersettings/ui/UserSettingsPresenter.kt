/*
 * Builds the settings screen's state from two sources: the company settings that start() fetches
 * once and keeps in company, and the device preferences, which are read again on every rebuild.
 * Each handler writes a preference first and then calls update(). update() rebuilds the whole
 * UserSettingsUiModel through model() and publishes it on uiModel. Only the two passing flags,
 * loading and the shared-mode message, carry over from the previous value. Network work runs in
 * the given scope, and disconnecting runs the logout interactor before emitting a login navigation
 * on navigation.
 */
package com.m360.mobile.usersettings.ui

import android.content.SharedPreferences
import com.m360.mobile.login.core.interactor.LogoutInteractor
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.sharedmode.core.entity.SharedModeStatus
import com.m360.mobile.util.api.ApiClient
import com.m360.mobile.util.log.log
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/**
 * Only showLoading and showSharedModeEnabledMessage are remembered between rebuilds; every other
 * field is recomputed from company and the preferences.
 */
data class UserSettingsUiModel(
    val privacyPolicyUrl: String?,
    val mobileTermsOfUseUrl: String?,
    val platformTermsOfUseUrl: String?,
    val moderationCharterUrl: String?,
    val showLoading: Boolean,
    val externalLinksAutomaticallyOpen: Boolean,
    val sharedModeStatus: SharedModeStatus,
    val showSharedModeEnabledMessage: Boolean,
)

/**
 * The settings: the legal links and shared mode offer come from the company's settings on the
 * platform; the user's choices, the offline stats waiting for upload and the blocked items are kept
 * on the device, in [preferences].
 */
class UserSettingsPresenter(
    private val scope: CoroutineScope,
    private val api: ApiClient,
    private val preferences: SharedPreferences,
    private val logoutInteractor: LogoutInteractor,
) {
    /**
     * Every key has a default, so a settings document that lacks some keys still decodes, with the
     * missing URLs left null and shared mode off.
     */
    @Serializable
    data class CompanySettings(
        val privacyPolicyUrl: String? = null,
        val mobileTermsOfUseUrl: String? = null,
        val platformTermsOfUseUrl: String? = null,
        val moderationCharterUrl: String? = null,
        val sharedMode: Boolean = false,
    )

    /**
     * This must stay above _uiModel, because the first model() call reads it during construction,
     * when it holds only the defaults.
     */
    private var company = CompanySettings()

    private val _uiModel = MutableStateFlow(model(showLoading = true, showSharedModeEnabledMessage = false))
    val uiModel: StateFlow<UserSettingsUiModel> = _uiModel

    private val _navigation = MutableSharedFlow<LoginNavigation>()
    val navigation: Flow<LoginNavigation> = _navigation

    fun start() {
        scope.launch {
            try {
                // A 404 makes get return null, which resets the settings to the defaults; a failed
                // request or an undecodable body leaves the previous settings in place.
                company = api.get<CompanySettings>("/company/settings") ?: CompanySettings()
            } catch (e: IOException) {
                log(e)
            }
            // This is reached after success or after an IOException, so loading ends either way.
            update(showLoading = false)
        }
    }

    fun onSharedModeEnabled(enabled: Boolean) {
        // apply() updates the in-memory preferences at once, so the model() read inside update()
        // already sees the new value.
        preferences.edit().putBoolean(SHARED_MODE, enabled).apply()
        update(showSharedModeEnabledMessage = enabled)
    }

    fun onSharedModeEnabledMessageShown() = update(showSharedModeEnabledMessage = false)

    fun onExternalLinksAutomaticallyOpen(enabled: Boolean) {
        preferences.edit().putBoolean(EXTERNAL_LINKS, enabled).apply()
        update()
    }

    /** Sends the stats recorded offline (a JSON array) to the platform; they stay when that fails. */
    fun onUploadOfflineStats() {
        val stats = preferences.getString(OFFLINE_STATS, null) ?: return
        scope.launch {
            try {
                api.request("POST", "/stats", stats)
                // The stats are removed only after the request returns; a 404 returns without
                // throwing, so it also clears the stored stats.
                preferences.edit().remove(OFFLINE_STATS).apply()
            } catch (e: IOException) {
                log(e)
            }
        }
    }

    fun onClearBlocked() {
        preferences.edit().remove(BLOCKED_ITEMS).apply()
    }

    fun onDisconnect() {
        logoutInteractor.execute()
        scope.launch { _navigation.emit(LoginNavigation.Login(null, false, null, clearBackStack = true, requestCode = null)) }
    }

    private fun update(
        showLoading: Boolean = _uiModel.value.showLoading,
        showSharedModeEnabledMessage: Boolean = _uiModel.value.showSharedModeEnabledMessage,
    ) {
        _uiModel.value = model(showLoading, showSharedModeEnabledMessage)
    }

    private fun model(showLoading: Boolean, showSharedModeEnabledMessage: Boolean) = UserSettingsUiModel(
        privacyPolicyUrl = company.privacyPolicyUrl,
        mobileTermsOfUseUrl = company.mobileTermsOfUseUrl,
        platformTermsOfUseUrl = company.platformTermsOfUseUrl,
        moderationCharterUrl = company.moderationCharterUrl,
        showLoading = showLoading,
        externalLinksAutomaticallyOpen = preferences.getBoolean(EXTERNAL_LINKS, false),
        sharedModeStatus = when {
            // The company offer wins: when sharedMode is false the status is Disabled, even if the
            // device preference is true.
            !company.sharedMode -> SharedModeStatus.Disabled
            preferences.getBoolean(SHARED_MODE, false) -> SharedModeStatus.Activated
            else -> SharedModeStatus.Deactivated
        },
        showSharedModeEnabledMessage = showSharedModeEnabledMessage,
    )

    private companion object {
        const val SHARED_MODE = "sharedMode"
        const val EXTERNAL_LINKS = "externalLinksAutomaticallyOpen"
        const val OFFLINE_STATS = "offlineStats"
        const val BLOCKED_ITEMS = "blockedItems"
    }
}
