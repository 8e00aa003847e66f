package com.m360.android.di

import com.m360.android.util.platformUrl
import com.m360.mobile.util.api.ApiClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

fun appModule() = module {
    single { ApiClient { androidContext().platformUrl() } }
}
