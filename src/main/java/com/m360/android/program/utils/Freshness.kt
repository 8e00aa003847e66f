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
