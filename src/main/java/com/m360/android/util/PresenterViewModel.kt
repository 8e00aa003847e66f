package com.m360.android.util

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps a presenter across configuration changes. The presenter works in this ViewModel's scope, so
 * its coroutines end when the ViewModel is cleared, and [start] runs its start hook once.
 */
class PresenterViewModel<T : Any>(
    createPresenter: (CoroutineScope) -> T,
    private val startPresenter: T.(SavedStateHandle) -> Unit,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val presenter: T = createPresenter(viewModelScope)

    private var isStarted = false

    fun start() {
        if (!isStarted) {
            isStarted = true
            presenter.startPresenter(savedStateHandle)
        }
    }

    /** Gives the presenter the state saved by [owner]. */
    class Factory<T : Any>(
        private val createPresenter: (CoroutineScope) -> T,
        private val startPresenter: T.(SavedStateHandle) -> Unit,
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(key: String, modelClass: Class<VM>, handle: SavedStateHandle): VM =
            PresenterViewModel(createPresenter, startPresenter, handle) as VM
    }

    /** For owners that save no state: the presenter gets an empty handle. */
    class StatelessFactory<T : Any>(
        private val createPresenter: (CoroutineScope) -> T,
        private val startPresenter: T.(SavedStateHandle) -> Unit,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            PresenterViewModel(createPresenter, startPresenter, SavedStateHandle()) as VM
    }
}
