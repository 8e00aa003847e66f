/*
 * Exercises the choice question page of CourseElementActivity against the local server. seed
 * stores a three-choice question, and open stores the page-display config and builds the activity.
 * The tests then tap choice texts and submit, and check selection, colors, missed markers and the
 * JSON posted to /answers. The config decides whether submitting corrects on the page or finishes
 * the activity with RESULT_OK. A stored answer opens straight on the correction, and an unknown id
 * shows the error placeholder.
 */
package com.m360.android.player

import android.app.Activity
import android.graphics.Paint
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.m360.Platform
import com.m360.android.design.ReadMoreTextView
import com.m360.android.player.courseelements.ui.CourseElementActivity
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.Id
import com.m360.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ChoicePageTest {

    @get:Rule
    val platform = Platform()

    private lateinit var controller: ActivityController<CourseElementActivity>
    private lateinit var activity: CourseElementActivity
    /**
     * Fourteen characters repeated twelve times gives 168, enough that choice b is shown collapsed
     * with a "Read more" link.
     */
    private val long = "A long answer ".repeat(12)

    private fun seed(id: String) {
        // Choices a and c are marked correct; b has no isCorrect and is wrong. The color and
        // missed-marker checks rely on this.
        platform["/questions/$id"] = """{"question":"Which are cities?","choices":[{"id":"a","text":"Paris","isCorrect":true},
            {"id":"b","text":"$long"},{"id":"c","text":"Lyon","isCorrect":true}]}"""
    }

    private fun open(id: String, type: CourseElement.Type, pageDisplay: Boolean = true) {
        platform["/config"] = """{"isPageDisplayEnabled":$pageDisplay}"""
        val args = CourseElementFragmentArgs(Id(id), type, CourseElementContract.Mode.Normal, isOffline = false)
        // setup() takes the activity through create, start and resume, so views exist on return,
        // while the question still loads asynchronously. Calling open again replaces both
        // controller and activity.
        controller = Robolectric.buildActivity(CourseElementActivity::class.java, CourseElementActivity.newIntent(platform.context, args)).setup()
        activity = controller.get()
    }

    private fun <V : View> view(id: Int): V = activity.findViewById(id)
    /**
     * Lists only the RecyclerView's laid-out children, which waitForChoices expects to be all
     * three.
     */
    private fun choices(): List<View> = view<RecyclerView>(R.id.choicesRecyclerView).let { list -> List(list.childCount) { list.getChildAt(it) } }
    private fun text(choice: View) = choice.findViewById<ReadMoreTextView>(R.id.textView)
    private fun selected() = choices().map { it.isSelected }
    /**
     * Before inflation findViewById gives null, which yields false instead of throwing. The
     * condition is checked only once three choices exist.
     */
    private fun waitForChoices(condition: (List<View>) -> Boolean = { true }) = waitUntil { activity.findViewById<View>(R.id.choicesRecyclerView)?.let { choices().size == 3 && condition(choices()) } == true }

    @Test
    fun singleChoiceIsAnsweredThenCorrectedOnThePage() {
        seed("q1")
        open("q1", CourseElement.Type.SingleChoice)
        waitForChoices()
        // The first row of the page list holds the question text, then the instruction.
        val texts = (view<RecyclerView>(R.id.choicePageRecyclerView).getChildAt(0) as android.view.ViewGroup)
        assertEquals("Which are cities?", (texts.getChildAt(0) as TextView).text)
        assertEquals("Select one answer", (texts.getChildAt(1) as TextView).text)
        assertFalse(view<View>(R.id.submitButton).isVisible)

        text(choices()[0]).performClick()
        waitForChoices { it[0].isSelected }
        // In single choice, picking b deselects a, giving false, true, false.
        text(choices()[1]).performClick()
        waitForChoices { it[1].isSelected }
        assertEquals(listOf(false, true, false), selected())
        assertTrue(view<View>(R.id.submitButton).isVisible)

        // Leaving the app and coming back shows the page again, which rebinds the question: the
        // choice made stays.
        controller.pause().stop().restart().start().resume()
        // Waits one second so any rebinding after the restart can finish before the selection is
        // checked.
        val end = System.currentTimeMillis() + 1_000
        waitUntil { System.currentTimeMillis() > end }
        assertEquals(listOf(false, true, false), selected())

        view<View>(R.id.submitButton).performClick()
        // The correction strikes through the chosen wrong answer b; waiting on that flag waits for
        // the corrected state.
        waitForChoices { text(it[1]).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0 }
        assertEquals("""{"choices":["b"]}""", platform.server["/answers/q1"])
        val colors = choices().map { text(it).currentTextColor }
        // Correct a and c are in the success color and chosen wrong b in the error color. The
        // missed marker shows on the correct answers.
        assertEquals(listOf(R.color.textSuccess, R.color.textError, R.color.textSuccess).map { ContextCompat.getColor(activity, it) }, colors)
        assertEquals(listOf(true, false, true), choices().map { it.findViewById<View>(R.id.missed).isVisible })
        assertEquals(listOf(false, true, false), selected())
        // With page display enabled, submitting keeps the activity open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun multipleChoicesGoBackToTheHostWhenThePageDoesNotCorrect() {
        seed("q2")
        open("q2", CourseElement.Type.MultipleChoices, pageDisplay = false)
        waitForChoices()
        text(choices()[0]).performClick()
        waitForChoices { it[0].isSelected }
        text(choices()[2]).performClick()
        waitForChoices { it[2].isSelected }
        assertEquals(listOf(true, false, true), selected())

        val collapsed = text(choices()[1]).text
        assertTrue(collapsed.endsWith("Read more"))
        (collapsed as Spanned).getSpans(0, collapsed.length, ClickableSpan::class.java).single().onClick(text(choices()[1]))
        view<RecyclerView>(R.id.choicesRecyclerView).adapter!!.notifyDataSetChanged()
        waitForChoices { text(it[1]).text.endsWith("Read less") }

        view<View>(R.id.submitButton).performClick()
        // With page display disabled, submit posts a and c, then finishes with RESULT_OK.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("""{"choices":["a","c"]}""", platform.server["/answers/q2"])
    }

    @Test
    fun answeredQuestionOpensOnItsCorrectionAndAMissingOneOnAnError() {
        seed("q3")
        // Storing an answer before opening makes the page open on its correction, with a selected.
        platform["/answers/q3"] = """{"choices":["a"]}"""
        open("q3", CourseElement.Type.MultipleChoices)
        waitForChoices { it[2].findViewById<View>(R.id.missed).isVisible }
        assertEquals(listOf(true, false, false), selected())
        // Once corrected, the unchosen wrong answer is dimmed to 0.4 alpha, and clicking it leaves
        // the selection unchanged.
        assertEquals(0.4f, choices()[1].alpha)
        text(choices()[1]).performClick()
        assertEquals(listOf(true, false, false), selected())

        // No document exists at /questions/missing, so the 404 shows the error text and hides the
        // content.
        open("missing", CourseElement.Type.SingleChoice)
        waitUntil { view<View>(R.id.errorPlaceholderView).isVisible }
        assertEquals("This question can't be shown", view<TextView>(R.id.errorPlaceholderView).text)
        assertFalse(view<View>(R.id.contentView).isVisible)
    }
}
