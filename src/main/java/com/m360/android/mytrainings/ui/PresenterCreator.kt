/*
 * Fixes the Koin instance for a presenter factory, leaving a function that builds a presenter from
 * a coroutine scope alone.
 */
package com.m360.android.mytrainings.ui

import kotlinx.coroutines.CoroutineScope
import org.koin.core.Koin

class PresenterCreator<out T : Any>(
    private val createPresenter: (Koin, CoroutineScope) -> T,
    private val koin: Koin,
): (CoroutineScope) -> T {

    /**
     * Each call runs the factory again with the stored Koin and the given scope.
     */
    override fun invoke(scope: CoroutineScope): T =
        createPresenter(koin, scope)
}
