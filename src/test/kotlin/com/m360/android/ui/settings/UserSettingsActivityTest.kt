/*
 * Checks the user settings screen against the local server and the app's shared preferences. Tests
 * store platform settings and preference values, open the activity, then check which rows show,
 * what taps start or store, and which messages appear. open installs a Logger printer that records
 * every message, so analytics events and failures can be asserted from log. It then waits until
 * the loading state is hidden.
 */
package com.m360.android.ui.settings

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.m360.Platform
import com.m360.android.R
import com.m360.android.design.ToggleRowView
import com.m360.android.login.ui.login.LoginActivity
import com.m360.android.ui.settings.view.UserSettingsActivity
import com.m360.mobile.util.log.Logger
import com.m360.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UserSettingsActivityTest {

    @get:Rule
    val platform = Platform()

    private val log = mutableListOf<String>()
    private val settings get() = platform.context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private lateinit var activity: UserSettingsActivity

    private fun open() {
        // Installed before the activity is built, so messages logged while it starts, such as the
        // change_app event, are captured.
        Logger.printer = object : Logger.Printer {
            override fun isLoggable(level: Logger.Level) = true
            override fun log(level: Logger.Level, tag: String, throwable: Throwable?, message: String) {
                log += message
            }
        }
        activity = Robolectric.buildActivity(UserSettingsActivity::class.java, UserSettingsActivity.newIntent(platform.context)).setup().get()
        waitUntil { !view<View>(R.id.loadingState).isVisible }
    }

    private fun <V : View> view(id: Int): V = activity.findViewById(id)
    private fun click(id: Int) = view<View>(id).performClick()
    /**
     * Reads the shown snackbar's message through Material's text view id.
     */
    private fun message() = view<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun showsThePlatformsSettingsAndStoresTheUsersChoices() {
        // Only the privacy policy and moderation charter URLs are given, so both terms-of-use rows
        // stay hidden. The charter value cannot be turned into an intent, and sharedMode true
        // makes its row visible.
        platform["/company/settings"] = """{"privacyPolicyUrl":"https://m360.test/privacy","moderationCharterUrl":"#Intent;bad;end","sharedMode":true}"""
        platform["/forum/settings/translation"] = """{"isDisabled":false}"""
        // Preferences written before open become the toggles' starting states.
        settings.edit().putBoolean("externalLinksAutomaticallyOpen", true).commit()
        open()

        assertTrue(log.any { "change_app" in it && "settings" in it })
        assertEquals(listOf(true, false, false, true), listOf(R.id.privacyPolicy, R.id.mobileTermsOfUse, R.id.platformTermsOfUse, R.id.moderationCharter).map { view<View>(it).isVisible })
        assertTrue(view<ToggleRowView>(R.id.externalLinksAutomaticallyOpen).isChecked)
        assertEquals("Version 1.0", view<TextView>(R.id.versionText).text)
        val sharedMode = view<ToggleRowView>(R.id.sharedMode)
        // The row shows because the platform enables shared mode, and it is unchecked because the
        // user's preference is unset.
        assertTrue(sharedMode.isVisible && !sharedMode.isChecked)
        waitUntil { view<View>(R.id.automatedTranslation).isVisible }
        assertTrue(view<ToggleRowView>(R.id.automatedTranslation).isChecked)

        click(R.id.privacyPolicy)
        assertEquals("https://m360.test/privacy", shadowOf(activity).nextStartedActivity.dataString)
        click(R.id.moderationCharter)
        // The bad charter value starts nothing and is logged as an intent that could not be
        // created.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(log.any { it == "Unable to create intent for #Intent;bad;end" })

        sharedMode.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Turning shared mode on shows the offline mode alert and stores true at once.
        assertEquals(activity.getString(R.string.offline_mode_alert), shadowOf(dialog()).message)
        assertTrue(settings.getBoolean("sharedMode", false))
        view<View>(R.id.externalLinksAutomaticallyOpen).performClick()
        assertFalse(settings.getBoolean("externalLinksAutomaticallyOpen", true))
        click(R.id.automatedTranslation)
        // Turning translation off sends isDisabled true to the server asynchronously, hence the
        // wait.
        waitUntil { platform.server["/forum/settings/translation"] == """{"isDisabled":true}""" }
    }

    @Test
    fun rowActions() {
        // Stored stats and blocked items give the upload and clear rows something to act on.
        // Neither settings document is stored, so the shared mode and translation rows stay
        // hidden.
        settings.edit().putString("offlineStats", """[{"course":"c1"}]""").putStringSet("blockedItems", setOf("c2")).commit()
        val account = platform.context.getSharedPreferences("account", Context.MODE_PRIVATE)
        account.edit().putString("session", "s1").commit()
        open()
        assertFalse(view<View>(R.id.sharedMode).isVisible)
        assertFalse(view<View>(R.id.automatedTranslation).isVisible)

        click(R.id.uploadOfflineStats)
        // Upload posts the stored stats JSON to /stats, then removes them from preferences.
        waitUntil { platform.server["/stats"] == """[{"course":"c1"}]""" && !settings.contains("offlineStats") }
        assertEquals(activity.getString(R.string.upload_stats_started), message())
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(null)
        click(R.id.uploadOfflineStats)
        waitUntil { message() == activity.getString(R.string.stats_cant_be_uploaded) }

        click(R.id.clearBlocked)
        assertFalse(settings.contains("blockedItems"))
        waitUntil { message() == activity.getString(R.string.blocked_items_cleared) }

        click(R.id.disconnect)
        // The negative button keeps the session. The positive one below clears it and starts
        // LoginActivity in a new task that clears the old one.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { !dialog().isShowing }
        assertEquals("s1", account.getString("session", null))
        click(R.id.disconnect)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
        assertFalse(account.contains("session"))
    }
}
