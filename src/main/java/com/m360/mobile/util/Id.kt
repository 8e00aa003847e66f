package com.m360.mobile.util

import java.io.Serializable

/** The identifier of a [T], as the platform gives it. */
data class Id<T>(val raw: String) : Serializable
