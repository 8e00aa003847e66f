/*
 * Two composables for content that isn't ready: a bare progress spinner, and an error message with
 * a retry button that calls back to the caller.
 */
package com.m360.android.design.compose.placeholder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.m360.android.R

/**
 * Passes the modifier straight through, so the caller chooses the spinner's size and placement.
 */
@Composable
fun LoadingView(modifier: Modifier = Modifier) = CircularProgressIndicator(modifier)

/** Says that the content can't be shown because of [error], with a button that tries again. */
@Composable
fun ErrorPlaceholderView(error: Throwable, onRetry: () -> Unit) {
    // Fills all available space and centers the message and the button both vertically and
    // horizontally.
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(stringResource(R.string.content_error))
        TextButton(onClick = onRetry) { Text(stringResource(R.string.retry)) }
    }
}
