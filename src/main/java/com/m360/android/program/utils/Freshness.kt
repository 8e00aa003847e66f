package com.m360.android.program.utils

import kotlin.time.Duration.Companion.milliseconds
import org.joda.time.DateTime
import org.joda.time.Duration

fun Boolean.toFreshness(): Duration = if (this) Freshness.NOW else Freshness.DEFAULT

/**
 * ANY passes any date; otherwise the date must be strictly after now minus freshness.
 */
fun DateTime.isFreshEnough(freshness: Duration): Boolean =
    if (freshness == Freshness.ANY) true else isAfter(DateTime.now() - freshness)

fun Duration.toKmpDuration() = millis.milliseconds

/** How old cached data may be. */
object Freshness {
    /** Only data fetched now: always refresh. */
    val NOW: Duration = Duration.ZERO
    val DEFAULT: Duration = Duration.standardMinutes(5)
    /** Any cached data, however old. */
    val ANY: Duration = Duration(Long.MAX_VALUE)
}
