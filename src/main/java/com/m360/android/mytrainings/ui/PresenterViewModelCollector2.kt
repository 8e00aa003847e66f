package com.m360.android.mytrainings.ui

import com.m360.android.util.PresenterViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [collect] against [viewModel]'s presenter, which is read anew on each invocation.
 */
class PresenterViewModelCollector2<out T : Any>(
    private val collect: suspend (T) -> Unit,
    private val viewModel: PresenterViewModel<T>,
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        collect(viewModel.presenter)
    }
}
