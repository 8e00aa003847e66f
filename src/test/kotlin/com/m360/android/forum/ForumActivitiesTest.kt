/*
 * Robolectric tests for the two forum activities. Each activity must pass its launch arguments
 * through to its single fragment, show or hide the new achievements fetched from the test server,
 * and finish or notify when it is left. The Platform rule sets the server responses before each
 * activity is built, and waitUntil runs the main looper until the asynchronous fetch shows its
 * result.
 */
package com.m360.android.forum

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.m360.Platform
import com.m360.android.forum.ui.forum.view.NewsFeedForumActivity
import com.m360.android.forum.ui.forum.view.PlayerForumActivity
import com.m360.android.media.ui.viewer.MediaViewerLifecycleListener
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.util.Id
import com.m360.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ForumActivitiesTest {

    @get:Rule
    val platform = Platform()

    /**
     * single() fails unless exactly one fragment is attached, so this also checks that the
     * activity hosts only the forum fragment.
     */
    private fun <A : AppCompatActivity> ActivityController<A>.forumArguments() =
        get().supportFragmentManager.fragments.single().requireArguments()

    private fun AppCompatActivity.achievements() = findViewById<TextView>(R.id.achievementsUpdateView)

    @Test
    fun newsFeedForumShowsThePostsForumAndNewAchievements() {
        platform["/achievements/new"] = """[{"name":"First post"},{"name":"Ten replies"}]"""
        val controller = Robolectric.buildActivity(NewsFeedForumActivity::class.java,
            NewsFeedForumActivity.newIntent(platform.context, "post1", isReplyMode = true)).setup()
        // Both intent values must arrive unchanged as fragment arguments.
        controller.forumArguments().let { assertEquals("post1" to true, it.getString("postId") to it.getBoolean("isReplyMode")) }
        // The achievements arrive through a network request, so the view is polled until it
        // appears.
        waitUntil { controller.get().achievements().isVisible }
        assertEquals("New achievements: First post, Ten replies", controller.get().achievements().text)

        // After recreation the fragment must still carry the post id.
        controller.recreate()
        assertEquals("post1", controller.forumArguments().getString("postId"))
        controller.get().findViewById<TextView>(R.id.back).performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun playerForumShowsTheElementsForum() {
        platform["/achievements/new"] = "[]"
        var viewerClosed = false
        // The test listener records whether closing the activity notified the media viewer
        // listener.
        MediaViewerLifecycleListener.instance = MediaViewerLifecycleListener { viewerClosed = true }
        val controller = Robolectric.buildActivity(PlayerForumActivity::class.java, PlayerForumActivity.newIntent(
            platform.context, Id("e1"), CourseElement.Type.Forum, "c1", null, "s1")).setup()
        with(controller.forumArguments()) {
            assertEquals(listOf("e1", PostCollectionType.CourseForum, "c1", null, "s1"),
                listOf("activityId", "postCollectionType", "courseId", "programId", "pathSessionId").map { get(it) })
        }
        assertEquals(Color.TRANSPARENT, controller.get().window.statusBarColor)
        // An empty achievements list must keep the view hidden; the sleep lets the request return,
        // and idling the looper then handles its result before the check.
        Thread.sleep(200)
        waitUntil { true }
        assertFalse(controller.get().achievements().isVisible)
        // Destroying the activity must call the installed listener.
        controller.destroy()
        assertTrue(viewerClosed)

        // The element type picks the collection type: a Forum element gives CourseForum, and a
        // SingleChoice element gives ElementDiscussion.
        val discussion = Robolectric.buildActivity(PlayerForumActivity::class.java, PlayerForumActivity.newIntent(
            platform.context, Id("e2"), CourseElement.Type.SingleChoice, "c1", "p1", null)).setup()
        assertEquals(PostCollectionType.ElementDiscussion, discussion.forumArguments().get("postCollectionType"))
        discussion.destroy()
    }

    @Test
    fun newsFeedResult() {
        // There is no result without a feed item id, even when a post count is set; the count
        // defaults to 0 when absent.
        assertNull(NewsFeedForumActivity.getResult(null))
        assertNull(NewsFeedForumActivity.getResult(Intent().putExtra("EXTRA_NEW_POST_COUNT", 3)))
        assertEquals(NewsFeedForumActivity.Result("f1", 0), NewsFeedForumActivity.getResult(Intent().putExtra("EXTRA_FEED_ITEM_ID", "f1")))
        assertEquals(NewsFeedForumActivity.Result("f1", 3), NewsFeedForumActivity.getResult(
            Intent().putExtra("EXTRA_FEED_ITEM_ID", "f1").putExtra("EXTRA_NEW_POST_COUNT", 3)))
    }
}
