/*
 * Sets up the process at start: it sends the shared Logger's output to Logcat, then starts Koin
 * with the application context and the login and app modules. It also meets Dagger's injector
 * interface with an injector that does nothing.
 */
package com.m360.android

import android.app.Application
import com.m360.android.di.appModule
import com.m360.android.login.di.loginAndroidModule
import com.m360.android.util.LogcatPrinter
import com.m360.mobile.util.log.Logger
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class M360Application : Application(), HasAndroidInjector {

    override fun onCreate() {
        super.onCreate()
        Logger.printer = LogcatPrinter
        startKoin {
            androidContext(this@M360Application)
            modules(loginAndroidModule(), appModule())
        }
    }

    /** No activity here has members that Dagger injects: the injector injects nothing. */
    override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { }
}
