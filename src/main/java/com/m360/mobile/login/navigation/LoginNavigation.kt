/*
 * Destinations of the login and account-creation flows, and the navigators that receive them.
 */
package com.m360.mobile.login.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed interface LoginNavigation : Navigation {
    data class Sso(val ssoUrl: String) : LoginNavigation

    /** The login screen; [requestCode] asks for its result. */
    data class Login(
        val ssoLogoutRedirect: String?,
        val showExpiredMagicLink: Boolean,
        val companyId: String?,
        val clearBackStack: Boolean,
        val requestCode: Int?,
    ) : LoginNavigation

    /**
     * Carries the login whose forgotten password is being changed.
     */
    data class ChangeForgottenPassword(val login: String) : LoginNavigation

    data object RefreshPassword : LoginNavigation
}

/**
 * Narrows the general navigate call to login destinations.
 */
interface LoginNavigator : Navigator {
    fun navigate(navigation: LoginNavigation)

    override fun navigate(navigation: Navigation) {
        // Any navigation that isn't a LoginNavigation is dropped here, so other destinations must
        // be routed by another navigator.
        if (navigation is LoginNavigation) navigate(navigation)
    }
}

sealed interface CreateAccountNavigation : Navigation {
    data object SignUp : CreateAccountNavigation
}

fun interface CreateAccountNavigator : Navigator
