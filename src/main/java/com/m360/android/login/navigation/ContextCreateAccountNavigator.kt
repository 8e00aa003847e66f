/*
 * Turns the sign-up navigation into opening the platform's /signup page with the given context;
 * every other navigation is ignored.
 */
package com.m360.android.login.navigation

import android.content.Context
import com.m360.android.util.openPlatformPage
import com.m360.mobile.login.navigation.CreateAccountNavigation
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.mobile.util.navigation.Navigation

/** Account creation is a page of the platform. */
class ContextCreateAccountNavigator(private val context: Context) : CreateAccountNavigator {
    override fun navigate(navigation: Navigation) {
        // The check is by type, so any SignUp value opens the same page.
        if (navigation is CreateAccountNavigation.SignUp) context.openPlatformPage("/signup")
    }
}
