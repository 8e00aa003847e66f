/*
 * Robolectric tests that ActivityLoginNavigator turns each LoginNavigation into the right started
 * activity, custom tab or toast, checked through the activity's record of started intents. A
 * DebugActivity built for each test hosts the navigator, and the login module's Koin definitions
 * are resolved from the running app.
 */
package com.m360.android.login

import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.m360.Platform
import com.m360.android.debug.ui.DebugActivity
import com.m360.android.login.navigation.ActivityLoginNavigator
import com.m360.android.login.ui.changepassword.ChangePasswordActivity
import com.m360.android.login.ui.login.LoginActivity
import com.m360.android.login.ui.resetpassword.ResetPasswordActivity
import com.m360.mobile.login.core.interactor.LogoutInteractor
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityLoginNavigatorTest {

    @get:Rule
    val platform = Platform()

    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity and an
     * empty start record.
     */
    private val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
    private val navigator = ActivityLoginNavigator(activity)
    private fun next() = shadowOf(activity).nextStartedActivity

    @Test
    fun ssoOpensACustomTabOrSaysThereIsNoBrowser() {
        // With activity checking on, starting an intent that nothing resolves fails, so the first
        // SSO attempt finds no browser and shows the toast.
        shadowOf(platform.context as Application).checkActivities(true)
        navigator.navigate(LoginNavigation.Sso("https://sso.test/login"))
        assertEquals(activity.getString(R.string.browser_not_found), ShadowToast.getTextOfLatestToast())

        val browser = Intent(Intent.ACTION_VIEW, Uri.parse("https://sso.test/login"))
        // Registering a resolver for the view intent makes a browser available, so the second
        // attempt opens a custom tab.
        shadowOf(activity.packageManager).addResolveInfoForIntent(browser, ResolveInfo())
        navigator.navigate(LoginNavigation.Sso("https://sso.test/login"))
        val tab = next()
        assertEquals("https://sso.test/login", tab.dataString)
        // The tab carries the app's package as its referrer and uses the auth background colour
        // for the light toolbar.
        assertEquals(Uri.parse("android-app://com.m360.android"), tab.getParcelableExtra<Uri>(Intent.EXTRA_REFERRER))
        assertEquals(ContextCompat.getColor(activity, R.color.authBackground),
            CustomTabsIntent.getColorSchemeParams(tab, CustomTabsIntent.COLOR_SCHEME_LIGHT).toolbarColor)
    }

    @Test
    fun loginAndPasswordScreens() {
        // A request code makes the navigator start the activity for a result, and clearBackStack
        // adds the clear-task and new-task flags.
        navigator.navigate(LoginNavigation.Login("https://m360.test/bye", true, "c1", clearBackStack = true, requestCode = 7))
        val forResult = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7, forResult.requestCode)
        with(forResult.intent) {
            assertEquals(LoginActivity::class.java.name, component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, flags)
            // The SSO logout redirect, the expired-link flag and the company id travel as extras.
            assertEquals(listOf("https://m360.test/bye", true, "c1"),
                listOf(getStringExtra("ssoLogoutRedirect"), getBooleanExtra("showExpiredMagicLink", false), getStringExtra("companyId")))
        }
        navigator.navigate(LoginNavigation.Login(null, false, null, clearBackStack = false, requestCode = null))
        // Without clearBackStack or a request code, the login screen starts plainly, with no
        // flags.
        assertEquals(0, next().flags)

        navigator.navigate(LoginNavigation.ChangeForgottenPassword("ada"))
        // A forgotten password opens the reset screen with the login as an extra; RefreshPassword
        // opens the change-password screen.
        next().let { assertEquals(ResetPasswordActivity::class.java.name to "ada", it.component!!.className to it.getStringExtra("login")) }
        navigator.navigate(LoginNavigation.RefreshPassword)
        assertEquals(ChangePasswordActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun loginModuleDefinitionsResolve() {
        val koin = GlobalContext.get()
        koin.get<LogoutInteractor>()
        koin.get<CreateAccountNavigator>()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The login activity's own scope must provide the activity-based navigator.
        assertTrue(login.scope.get<LoginNavigator>() is ActivityLoginNavigator)
    }
}
