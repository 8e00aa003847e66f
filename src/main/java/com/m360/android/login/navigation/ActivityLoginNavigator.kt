/*
 * Turns LoginNavigation requests into screen changes started from a single activity: navigate
 * matches each variant and hands it to a private handler. Login, forgotten-password reset and
 * password change open in-app activities through their newIntent factories. SSO opens its URL in a
 * Custom Tab coloured with the auth background. Every handler uses the activity passed in at
 * construction, so the navigator is bound to that activity.
 */
package com.m360.android.login.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.m360.android.login.R
import com.m360.android.login.ui.changepassword.ChangePasswordActivity
import com.m360.android.login.ui.login.LoginActivity
import com.m360.android.login.ui.resetpassword.ResetPasswordActivity
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.util.log.log

class ActivityLoginNavigator(
    private val activity: ComponentActivity
) : LoginNavigator {

    override fun navigate(navigation: LoginNavigation) {
        when (navigation) {
            is LoginNavigation.Sso -> handleSsoUrl(navigation.ssoUrl)
            is LoginNavigation.Login -> routeToLogin(navigation)
            is LoginNavigation.ChangeForgottenPassword -> routeToChangeForgottenPassword(navigation.login)
            is LoginNavigation.RefreshPassword -> routeToRefreshPassword()
        }
    }

    private fun routeToLogin(navigation: LoginNavigation.Login) {
        val intent = LoginActivity.newIntent(activity, navigation.ssoLogoutRedirect, navigation.showExpiredMagicLink, navigation.companyId)
        // Clearing the task and starting a new one removes every activity below the login screen,
        // so Back does not return to what was open before.
        if (navigation.clearBackStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val animationBundle = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out).toBundle()
        // With a request code, the result comes back to the activity's onActivityResult; without
        // one, the screen just starts. Both paths use the fade animation.
        navigation.requestCode?.let {
            activity.startActivityForResult(intent, it, animationBundle)
        } ?: activity.startActivity(intent, animationBundle)
    }

    private fun routeToChangeForgottenPassword(login: String) {
        val intent = ResetPasswordActivity.newIntent(activity, false, login)
        activity.startActivity(intent)
    }

    private fun routeToRefreshPassword() {
        val intent = ChangePasswordActivity.newIntent(activity)
        activity.startActivity(intent)
    }

    private fun handleSsoUrl(ssoUrl: String) {
        val uri = Uri.parse(ssoUrl)
        val referrer = Uri.parse("android-app://${activity.packageName}")
        val colorInt = ContextCompat.getColor(activity, R.color.authBackground)
        val customTabsIntent = CustomTabsIntent.Builder().setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(colorInt).build()).build()
        customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, referrer)
        try {
            customTabsIntent.launchUrl(activity, uri)
        } catch (exception: ActivityNotFoundException) {
            log(exception)
            Toast.makeText(activity, R.string.browser_not_found, Toast.LENGTH_SHORT).show()
        }
    }
}
