package com.m360.android.util

import android.content.Context
import com.m360.android.R

/** The platform's base URL: the "url" setting of the "platform" preferences, else the app's default. */
fun Context.platformUrl(): String =
    getSharedPreferences("platform", Context.MODE_PRIVATE).getString("url", null) ?: getString(R.string.platform_url)
