/*
 * Provides the back icon for the filter section detail view as one shared composable lambda, so
 * callers reuse a single instance instead of creating a new one.
 */
package com.m360.android.search.ui.filter

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.m360.android.design.compose.autoMirrored
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.R

internal object ComposableSingletonsFiltersSectionDetailKt {

    /**
     * Left chevron with the localized back description from the design module, tinted with the
     * subtle neutral foreground color.
     */
    val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.chevron_left_search),
            contentDescription = stringResource(com.m360.android.design.R.string.back),
            modifier = Modifier.autoMirrored(),
            tint = M360Theme.colors.foregroundNeutralSubtle
        )
    }

}
