package com.m360.android.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The presenter that [createPresenter] makes, kept in a [PresenterViewModel] of this activity under
 * the presenter's class name: started once when the activity first starts, with each of
 * [collectors] running on it while the activity is started.
 */
inline fun <reified T : Any> ComponentActivity.presenterInViewModel(
    noinline createPresenter: (CoroutineScope) -> T,
    noinline startPresenter: T.(SavedStateHandle) -> Unit,
    vararg collectors: suspend (T) -> Unit,
): Lazy<T> {
    val viewModel = lazy(LazyThreadSafetyMode.NONE) {
        @Suppress("UNCHECKED_CAST")
        ViewModelProvider(this, PresenterViewModel.Factory(createPresenter, startPresenter, this))[
            T::class.java.name,
            PresenterViewModel::class.java,
        ] as PresenterViewModel<T>
    }
    viewModel.startBinding(this, {}, {}, collectors.asList())
    whenStarted { viewModel.value.start() }
    return lazy(LazyThreadSafetyMode.NONE) { viewModel.value.presenter }
}

/** Runs the collectors on the presenter while [owner] is started, and stops them when it stops. */
fun <T : Any> Lazy<PresenterViewModel<T>>.startBinding(
    owner: LifecycleOwner,
    collectUiModel: suspend (T) -> Unit,
    collectNavigation: suspend (T) -> Unit,
    collectors: List<suspend (T) -> Unit>,
) {
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            (listOf(collectUiModel, collectNavigation) + collectors).forEach { launch { it(value.presenter) } }
        }
    }
}

/** Runs [block] once, when this owner first reaches the started state. */
fun LifecycleOwner.whenStarted(block: () -> Unit) {
    lifecycleScope.launch { withStarted(block) }
}
