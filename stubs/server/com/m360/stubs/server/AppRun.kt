package com.m360.stubs.server

import android.content.Context
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.m360.android.mytrainings.ui.MyWorkActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a user would, on this machine: its launcher under Robolectric, with the stand-in
 * server serving the data folder that M360_DATA names (stubs/server/example when unset), and prints
 * the texts that the screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        PlatformServer(File(System.getenv("M360_DATA") ?: "stubs/server/example")).use { server ->
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("platform", Context.MODE_PRIVATE)
                .edit().putString("url", server.url).commit()
            ActivityScenario.launch(MyWorkActivity::class.java).use {
                val loading = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
                compose.waitUntil(10_000) { compose.onAllNodes(loading).fetchSemanticsNodes().isEmpty() }
                compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
                    .flatMap { it.config[SemanticsProperties.Text] }
                    .forEach { println("screen: $it") }
            }
        }
        stopKoin()
    }
}
