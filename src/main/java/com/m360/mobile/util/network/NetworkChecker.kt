/*
 * Answers a single yes-or-no question, isNetworkAvailable, so it can be given as a lambda.
 */
package com.m360.mobile.util.network

fun interface NetworkChecker {
    fun isNetworkAvailable(): Boolean
}
