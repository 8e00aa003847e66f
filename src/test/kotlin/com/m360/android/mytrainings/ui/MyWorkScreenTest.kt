/*
 * Drives the My work screen under Robolectric against the Platform rule's local server. Each test
 * stores JSON documents at server paths, launches MyWorkActivity, taps texts and checks which
 * platform page each tap opened. Documents must be stored before the screen fetches them or before
 * a Retry or Refresh tap.
 */
package com.m360.android.mytrainings.ui

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.Platform
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyWorkScreenTest {

    @get:Rule
    val platform = Platform()

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun open() = ActivityScenario.launch(MyWorkActivity::class.java)

    /**
     * True when any node's text contains the given text, so a longer label still matches. It
     * checks once and does not wait.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun click(text: String) {
        // Waits up to ten seconds because loads finish asynchronously. onNodeWithText then needs
        // exactly one node whose text matches exactly.
        compose.waitUntil(10_000) { shows(text) }
        compose.onNodeWithText(text).performClick()
    }

    /** The path of the platform page that the last navigation opened. */
    private fun opened(): String? {
        compose.waitForIdle()
        return shadowOf(platform.context as Application).nextStartedActivity?.dataString?.removePrefix(platform.server.url)
    }

    @Test
    fun showsTrainingsAndSummaryAndOpensTheirPages() {
        platform["/mytrainings"] = File("stubs/server/example/mytrainings.json").readText()
        platform["/managerdashboard/summary"] = """{"learners":12,"lateLearners":3}"""
        open()
        click("Safety at work")
        assertEquals("/paths/p1", opened())
        assertEquals(true, shows("My work (2 to do)"))
        click("Welcome to the team")
        assertEquals("/courses/c1", opened())
        click("Management essentials")
        assertEquals("/programs/g1", opened())
        click("See all")
        assertEquals("/mytrainings", opened())
        click("Your team: 12 learners, 3 late")
        assertEquals("/managerdashboard", opened())
    }

    @Test
    fun errorThenRefreshEmptyStateAndNotAManager() {
        // Nothing is stored, so the server answers 404 for both paths. That gives the trainings
        // error, and neither the team row nor its error is shown.
        open()
        compose.waitUntil(10_000) { shows("Your trainings can't be loaded") }
        assertEquals(false, shows("Your team") || shows("The dashboard can't be loaded"))
        platform["/mytrainings"] = "[]"
        click("Retry")
        click("Explore the catalog")
        assertEquals("/catalog", opened())
        assertEquals(true, shows("My work (0 to do)"))

        // An unclosed brace makes the summary unparseable, so the refresh ends on the dashboard
        // error.
        platform["/managerdashboard/summary"] = "{"
        click("Refresh")
        compose.waitUntil(10_000) { shows("The dashboard can't be loaded") }
        platform["/managerdashboard/summary"] = """{"learners":4,"lateLearners":0}"""
        click("Retry")
        compose.waitUntil(10_000) { shows("Your team: 4 learners, 0 late") }
    }
}
