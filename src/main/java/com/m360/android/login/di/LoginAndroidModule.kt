/*
 * Builds the Koin module for the login flow. The logout interactor and the account-creation
 * navigator are created fresh on each request, while the login navigator is held in a scope tied
 * to a LoginActivity.
 */
package com.m360.android.login.di

import com.m360.android.login.navigation.ActivityLoginNavigator
import com.m360.android.login.navigation.ContextCreateAccountNavigator
import com.m360.android.login.ui.login.LoginActivity
import com.m360.mobile.login.core.interactor.LogoutInteractor
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.mobile.login.navigation.LoginNavigator
import org.koin.dsl.module

fun loginAndroidModule() = module {

    factory { LogoutInteractor(accountRepository = get()) }

    factory<CreateAccountNavigator> { ContextCreateAccountNavigator(context = get()) }

    scope<LoginActivity> {
        scoped<LoginNavigator> { ActivityLoginNavigator(activity = get()) }
    }
}
