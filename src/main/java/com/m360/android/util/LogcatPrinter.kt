package com.m360.android.util

import android.util.Log
import com.m360.mobile.util.log.Logger

/** Prints the app's log to Logcat. */
object LogcatPrinter : Logger.Printer {

    override fun isLoggable(level: Logger.Level) = true

    override fun log(level: Logger.Level, tag: String, throwable: Throwable?, message: String) {
        // The levels follow Logcat's priorities from VERBOSE on
        Log.println(Log.VERBOSE + level.ordinal, tag, message + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }
}
