/*
 * Sets the lambda1 composable of ComposableSingletonsFiltersSectionDetailKt as the content of a
 * launched DebugActivity. It checks that a node described as "Back" exists.
 */
package com.m360.android.search

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ActivityScenario
import com.m360.android.debug.ui.DebugActivity
import com.m360.android.search.ui.filter.ComposableSingletonsFiltersSectionDetailKt
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FiltersSectionDetailTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun drawsTheBackChevron() {
        ActivityScenario.launch(DebugActivity::class.java).onActivity { it.setContent { ComposableSingletonsFiltersSectionDetailKt.lambda1() } }
        compose.onNodeWithContentDescription("Back").assertExists()
    }
}
