package com.m360.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.m360.android.R

/** The platform's base URL: the "url" setting of the "platform" preferences, else the app's default. */
fun Context.platformUrl(): String =
    getSharedPreferences("platform", Context.MODE_PRIVATE).getString("url", null) ?: getString(R.string.platform_url)

/** Opens [path] of the platform's web app in a Custom Tab: the pages of screens that this app doesn't hold. */
fun Context.openPlatformPage(path: String) {
    val customTabsIntent = CustomTabsIntent.Builder().build()
    if (this !is Activity) customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    customTabsIntent.launchUrl(this, Uri.parse(platformUrl().trimEnd('/') + path))
}
