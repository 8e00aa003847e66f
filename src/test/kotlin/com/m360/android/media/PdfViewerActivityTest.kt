/*
 * Compose tests of the PDF viewer on a two-page file written with PDFBox. Each page must keep its
 * own aspect ratio, pinching must zoom only within limits, and the back control must finish the
 * activity. An unreadable file must show an error whose retry reloads it. Pages are found by their
 * content descriptions.
 */
package com.m360.android.media

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.m360.android.media.ui.viewer.pdf.PdfViewerActivity
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfViewerActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A new temporary file for each test instance, deleted in tearDown.
     */
    private val file = File.createTempFile("viewer", ".pdf")

    @After
    fun tearDown() {
        // Koin is stopped after each test so that the next test can start it again.
        stopKoin()
        file.delete()
    }

    /**
     * Page 0 is portrait A4; page 1 is 800 by 400, a ratio of 2.
     */
    private fun writePdf() = PDDocument().use {
        it.addPage(PDPage(PDRectangle.A4))
        it.addPage(PDPage(PDRectangle(800f, 400f)))
        it.save(file)
    }

    private fun open() = ActivityScenario.launch<PdfViewerActivity>(PdfViewerActivity.newIntent(ApplicationProvider.getApplicationContext(), file.path))

    private fun page(index: Int) = compose.onAllNodesWithContentDescription("Pdf page number: $index")

    private fun ratio(index: Int) = compose.onNodeWithContentDescription("Pdf page number: $index").fetchSemanticsNode().size
        .let { it.width.toFloat() / it.height }

    private fun width() = compose.onNodeWithContentDescription("Pdf page number: 0").fetchSemanticsNode().size.width.toFloat()

    /** Moves two fingers from [from] to [to] pixels either side of the list's centre. */
    private fun pinch(from: Float, to: Float) = compose.onNode(hasScrollAction()).performTouchInput {
        pinch(center - Offset(from, 0f), center - Offset(to, 0f), center + Offset(from, 0f), center + Offset(to, 0f))
    }

    @Test
    fun showsEachPageAtItsRatioAndGoesBack() {
        writePdf()
        val scenario = open()
        compose.waitUntil(10_000) { page(0).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(PDRectangle.A4.width / PDRectangle.A4.height, ratio(0), 0.01f)
        val width = width()
        // Spreading the fingers from 10 to 150 px on each side is a fifteen-fold pinch, yet the
        // width is expected at three times its starting value, so zoom stops at 3. Pinching back
        // by the same factor is expected to stop at half the starting width.
        pinch(10f, 150f)
        assertEquals(width * 3, width(), 2f)
        pinch(150f, 10f)
        assertEquals(width / 2, width(), 2f)
        compose.onNode(hasScrollAction()).performScrollToIndex(1)
        assertEquals(2f, ratio(1), 0.01f)
        // onNode fails unless exactly one node is clickable, so this clicks the sole clickable
        // control, which must finish the activity.
        compose.onNode(hasClickAction()).performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun brokenFileShowsTheErrorAndRetryOpensItOnceFixed() {
        // Text that is not a PDF makes loading fail and the error placeholder appear.
        file.writeText("not a pdf")
        open()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("This content can't be shown").fetchSemanticsNodes().isNotEmpty() }
        writePdf()
        // Once the file is rewritten as a valid PDF, Retry must load it and show page 0.
        compose.onNodeWithText("Retry").performClick()
        compose.waitUntil(10_000) { page(0).fetchSemanticsNodes().isNotEmpty() }
    }
}
