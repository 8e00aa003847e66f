/*
 * Gives the activity its RichTextTablePresenter wrapped in a PresenterViewModel kept in the
 * activity's ViewModel store. The factory gets saved state when the activity is a
 * SavedStateRegistryOwner, otherwise it is stateless; both get the create and start lambdas.
 */
package com.m360.android.richtext

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.m360.android.util.PresenterViewModel

internal class RichTextTableActivityPresenterProvider(
    private val activity: ComponentActivity,
    private val createPresenter: SavedStateHandle.() -> RichTextTablePresenter,
    private val startPresenter: RichTextTablePresenter.(RichTextTableUi) -> Unit
) : () -> PresenterViewModel<RichTextTablePresenter> {

    /**
     * The cast is unchecked because the generic class is fetched raw; the fixed key makes repeated
     * calls return the same stored instance.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(): PresenterViewModel<RichTextTablePresenter> =
        ViewModelProvider(
            activity,
            (activity as? SavedStateRegistryOwner)
                ?.let { PresenterViewModel.Factory(createPresenter, startPresenter, it) }
                ?: PresenterViewModel.StatelessFactory(createPresenter, startPresenter)
        ).get(RichTextTablePresenter::class.java.name, PresenterViewModel::class.java)
            as PresenterViewModel<RichTextTablePresenter>
}
