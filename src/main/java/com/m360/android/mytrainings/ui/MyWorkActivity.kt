/*
 * Hosts the my-work screen in Compose and shows above it a title with the number of trainings
 * still to do. The screen reports that number through a callback, and the activity keeps it in
 * composition state.
 */
package com.m360.android.mytrainings.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.R

/** The app's start: the user's work, titled with the count of trainings to do. */
class MyWorkActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // rememberSaveable keeps the count across configuration changes and process
                // recreation; it starts at 0 until the screen first reports one.
                var badgeCount by rememberSaveable { mutableIntStateOf(0) }
                Column {
                    Text(stringResource(R.string.my_work, badgeCount), Modifier.padding(16.dp), style = MaterialTheme.typography.h6)
                    // Each reported count replaces badgeCount, which recomposes the title with the
                    // new number.
                    MyWorkScreen(onBadgeCountUpdate = { badgeCount = it })
                }
            }
        }
    }
}
