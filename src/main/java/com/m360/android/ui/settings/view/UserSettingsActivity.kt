/*
 * Runs the user settings screen: it inflates the layout, wires each control to one of two
 * presenters and redraws the screen from the UI models those presenters emit. User actions flow
 * out as presenter calls. The main presenter's UI models come back through showSettings, and its
 * navigation events go to loginNavigator. The second presenter drives only the
 * automated-translation toggle. Before toggles are set from a model, their listeners are detached,
 * so redrawing never echoes a change back to a presenter.
 */
package com.m360.android.ui.settings.view

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.google.android.material.snackbar.Snackbar
import com.m360.android.R
import com.m360.android.databinding.ActivityUserSettingsBinding
import com.m360.android.debug.ui.DebugActivity
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.forum.ui.forum.presenter.ForumAutomatedTranslationSettingPresenter
import com.m360.mobile.forum.ui.forum.presenter.ForumAutomatedTranslationSettingUiModel
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.sharedmode.core.entity.SharedModeStatus
import com.m360.mobile.usersettings.ui.UserSettingsPresenter
import com.m360.mobile.usersettings.ui.UserSettingsUiModel
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.network.NetworkChecker
import java.net.URISyntaxException
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class UserSettingsActivity : AppCompatActivity() {

    /**
     * The presenter is built through Koin with the supplied CoroutineScope as its parameter; its
     * uiModel flow is rendered by showSettings and its navigation flow is handed to
     * loginNavigator.
     */
    private val presenter by presenterInViewModel(
        { scope: CoroutineScope -> getKoinScope().get<UserSettingsPresenter> { parametersOf(scope) } },
        { start() },
        { it.uiModel.collect(::showSettings) },
        { it.navigation.collect { navigation -> loginNavigator.navigate(navigation) } },
    )

    /**
     * This presenter serves only the forum automated-translation setting, and its models are
     * rendered by setAutomatedTranslationsModel.
     */
    private val automatedTranslationsPresenter by presenterInViewModel(
        { scope: CoroutineScope ->
            getKoinScope().get<ForumAutomatedTranslationSettingPresenter> { parametersOf(scope) }
        },
        { start() },
        { it.uiModel.collect(::setAutomatedTranslationsModel) },
    )

    private val analytics: AnalyticsManager by inject()

    private val networkChecker: NetworkChecker by inject()

    /**
     * The navigator receives this activity as its injection parameter.
     */
    private val loginNavigator: LoginNavigator by inject { parametersOf(this) }

    /**
     * Assigned in onCreate before anything reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityUserSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflation must come before initView, because initView and every render method
        // dereference binding.
        binding = ActivityUserSettingsBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        initView()

        // Started after all listeners are wired, so models it emits land on a fully initialised
        // view.
        presenter.start()

        analytics.logEvent(analytics.createChangeAppEvent("settings"))
    }

    private fun initView() {
        with(binding) {
            back.setOnClickListener { finish() }

            with(pushNotifications) {
                // The app notification settings screen opened below needs API 26 (O), so the entry
                // is hidden on older devices.
                visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                setOnClickListener { startNotificationSettingsActivity() }
            }

            // setSharedModeModel reattaches this same listener after each render.
            sharedMode.setOnToggleListener { _, checked ->
                presenter.onSharedModeEnabled(checked)
            }

            externalLinksAutomaticallyOpen.setOnToggleListener { _, checked ->
                presenter.onExternalLinksAutomaticallyOpen(checked)
            }

            uploadOfflineStats.setOnClickListener {
                // Network availability picks only the message. The upload is requested either way,
                // so offline the user sees stats_cant_be_uploaded and onUploadOfflineStats still
                // runs.
                val message = if (networkChecker.isNetworkAvailable()) {
                    R.string.upload_stats_started
                } else {
                    R.string.stats_cant_be_uploaded
                }.let(resources::getString)
                showMessage(message)
                presenter.onUploadOfflineStats()
            }

            clearBlocked.setOnClickListener {
                presenter.onClearBlocked()
                // The confirmation appears right after the call, without waiting for any result.
                showMessage(resources.getString(R.string.blocked_items_cleared))
            }

            initDebugSettings()

            disconnect.setOnClickListener { showDisconnectDialog() }

            initVersionText()
        }
    }

    private fun ActivityUserSettingsBinding.initDebugSettings() {
        // The entry starts hidden; its click opens DebugActivity.
        debug.isVisible = false
        debug.setOnClickListener {
            startActivity(DebugActivity.createIntent(this@UserSettingsActivity))
        }
    }

    private fun ActivityUserSettingsBinding.initVersionText() {
        // Reads this app's own package info. On NameNotFoundException appVersion becomes null,
        // which clears the text and hides the view.
        val appVersion = try {
            val packageInfo = versionText.context.packageManager.getPackageInfo(versionText.context.packageName, 0)
            versionText.context.getString(R.string.settings_app_version, packageInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        versionText.text = appVersion
        versionText.isVisible = appVersion != null
    }

    private fun startNotificationSettingsActivity() {
        // EXTRA_APP_PACKAGE makes the system open the notification settings of this package.
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            .also(::startActivity)
    }

    /**
     * Only the positive button calls onDisconnect. Cancel just dismisses the dialog.
     */
    private fun showDisconnectDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.log_out_dialog_title)
            .setMessage(R.string.log_out_dialog_message)
            .setPositiveButton(R.string.ok) { _, _ -> presenter.onDisconnect() }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Runs for every model, replacing the click listeners each time so they capture that model's
     * URLs. A row is visible only when its URL is non-null, so a visible row's listener reads a
     * non-null value.
     */
    fun showSettings(uiModel: UserSettingsUiModel) {
        setSharedModeModel(uiModel)

        with(binding) {
            privacyPolicy.isVisible = uiModel.privacyPolicyUrl != null
            privacyPolicy.setOnClickListener {
                showUrl(uiModel.privacyPolicyUrl!!)
            }

            mobileTermsOfUse.isVisible = uiModel.mobileTermsOfUseUrl != null
            mobileTermsOfUse.setOnClickListener {
                showUrl(uiModel.mobileTermsOfUseUrl!!)
            }

            platformTermsOfUse.isVisible = uiModel.platformTermsOfUseUrl != null
            platformTermsOfUse.setOnClickListener {
                showUrl(uiModel.platformTermsOfUseUrl!!)
            }

            moderationCharter.isVisible = uiModel.moderationCharterUrl != null
            moderationCharter.setOnClickListener {
                showUrl(uiModel.moderationCharterUrl!!)
            }

            loadingState.isVisible = uiModel.showLoading

            externalLinksAutomaticallyOpen.isChecked = uiModel.externalLinksAutomaticallyOpen
        }
    }

    private fun setSharedModeModel(uiModel: UserSettingsUiModel) {
        with(binding.sharedMode) {
            // Without detaching first, setting isChecked could fire the listener and send the
            // displayed state back to the presenter. Mapping: Disabled hides the switch, Activated
            // shows it checked, and any other status shows it unchecked.
            setOnToggleListener(null)
            isVisible = uiModel.sharedModeStatus != SharedModeStatus.Disabled
            isChecked = uiModel.sharedModeStatus == SharedModeStatus.Activated
            setOnToggleListener { _, checked -> presenter.onSharedModeEnabled(checked) }
        }

        // The message is shown at most once per flagged model and then reported back to the
        // presenter as shown.
        if (uiModel.showSharedModeEnabledMessage) {
            showSharedModeEnabledMessage()
            presenter.onSharedModeEnabledMessageShown()
        }
    }

    private fun setAutomatedTranslationsModel(uiModel: ForumAutomatedTranslationSettingUiModel) {
        with(binding.automatedTranslation) {
            // The listener is reattached only for a Visible model, so a hidden toggle is left with
            // no listener.
            setOnToggleListener(null)
            isVisible = uiModel is ForumAutomatedTranslationSettingUiModel.Visible

            if (uiModel is ForumAutomatedTranslationSettingUiModel.Visible) {
                // The model stores the disabled state, so the toggle shows and sends its inverse
                isChecked = !uiModel.isDisabled
                // The inversion keeps both directions consistent. With isDisabled true the switch
                // appears unchecked, and checking it sends updateAutomatedTranslation(false).
                setOnToggleListener { _, checked ->
                    automatedTranslationsPresenter.updateAutomatedTranslation(!checked)
                }
            }
        }
    }

    /**
     * A short Snackbar anchored to the root view.
     */
    private fun showMessage(message: String) {
        Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * parseUri with flags 0 turns the string into an Intent. Bad syntax or a missing handler is
     * only logged, and the user sees nothing.
     */
    private fun showUrl(url: String) {
        try {
            Intent.parseUri(url, 0).also {
                startActivity(it)
            }
        } catch (e: URISyntaxException) {
            val printer = Logger.printer
            // Logs only when a printer is installed and accepts WARN.
            if (printer != null && printer.isLoggable(Logger.Level.WARN)) {
                printer.log(
                    Logger.Level.WARN,
                    Logger.outerClassSimpleNameInternalOnlyDoNotUseKThxBye(this),
                    null,
                    "Unable to create intent for $url"
                )
            }
        } catch (e: ActivityNotFoundException) {
            val printer = Logger.printer
            if (printer != null && printer.isLoggable(Logger.Level.WARN)) {
                printer.log(
                    Logger.Level.WARN,
                    Logger.outerClassSimpleNameInternalOnlyDoNotUseKThxBye(this),
                    null,
                    "Unable to start activity for $url"
                )
            }
        }
    }

    /**
     * An informational dialog whose OK button has no action beyond dismissing it.
     */
    fun showSharedModeEnabledMessage() {
        AlertDialog.Builder(this)
            .setTitle(R.string.info)
            .setMessage(R.string.offline_mode_alert)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    companion object {

        /**
         * Builds the explicit intent callers use to open this screen.
         */
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, UserSettingsActivity::class.java)
    }
}
