/*
 * Holds shared composable lambdas for the filters UI: two row-scoped text labels styled through
 * M360Theme, and a preview that shows FiltersContent inside a Surface.
 */
package com.m360.android.search.ui.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R

internal object ComposableSingletonsFiltersContentKt {

    /**
     * Filters title label, using the small title style and the informal color.
     */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.search_filters),
            style = M360Theme.typography.smallTitle,
            color = M360Theme.colors.informal
        )
    }

    /**
     * Cancel label, in bold body style with the regular neutral foreground color.
     */
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel),
            style = M360Theme.typography.bodyBold,
            color = M360Theme.colors.foregroundNeutralRegular
        )
    }

    /**
     * Renders FiltersContent with previewModel, six no-op callbacks and a remembered scroll state.
     */
    val lambda3: @Composable () -> Unit = {
        FiltersContent(
            previewModel,
            {},
            {},
            {},
            {},
            {},
            {},
            rememberScrollState(),
        )
    }

    /**
     * Places the preview inside a Material Surface.
     */
    val lambda4: @Composable () -> Unit = {
        Surface(content = lambda3)
    }

}
