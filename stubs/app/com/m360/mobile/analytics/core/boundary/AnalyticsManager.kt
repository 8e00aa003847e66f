package com.m360.mobile.analytics.core.boundary

import com.m360.mobile.util.log.Logger

/**
 * Stand-in for the analytics service that the app reports its events to: each event goes to the
 * app's log instead.
 */
class AnalyticsManager {

    data class Event(val name: String, val properties: Map<String, String>)

    /** The user opened [screen]. */
    fun createChangeAppEvent(screen: String) = Event("change_app", mapOf("screen" to screen))

    fun logEvent(event: Event) {
        val printer = Logger.printer
        if (printer != null && printer.isLoggable(Logger.Level.INFO)) {
            printer.log(Logger.Level.INFO, "Analytics", null, event.toString())
        }
    }
}
