/*
 * Shows a forum for one course element inside the player, with an achievements update view
 * alongside. A static factory puts the element id, its type, the course id and optional program
 * and path session ids into intent extras. On first creation, onCreate reads these extras back and
 * attaches a ForumFragment built from them. An achievements presenter, kept in a view model, sends
 * its ui model to the view that onCreate looks up.
 */
package com.m360.android.forum.ui.forum.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.m360.android.achievements.ui.update.AchievementsUpdateView
import com.m360.android.design.extensions.setTransparentStatusBar
import com.m360.android.forum.R
import com.m360.android.media.ui.viewer.MediaViewerLifecycleListener
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.achievements.ui.update.presenter.AchievementsUpdatePresenter
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.forum.core.entity.toPostCollectionType
import com.m360.mobile.util.Id
import dagger.android.support.DaggerAppCompatActivity
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

class PlayerForumActivity : DaggerAppCompatActivity() {

    companion object Factory {
        const val BUNDLE_ACTIVITY_ID = "BUNDLE_ACTIVITY_ID"
        const val BUNDLE_COURSE_ELEMENT_TYPE = "BUNDLE_COURSE_ELEMENT_TYPE"
        const val BUNDLE_COURSE_ID = "BUNDLE_COURSE_ID"
        const val BUNDLE_PROGRAM_ID = "BUNDLE_PROGRAM_ID"
        const val BUNDLE_PATH_SESSION_ID = "BUNDLE_PATH_SESSION_ID"

        /**
         * Only the raw string of the id is stored. The nullable program and path session ids are
         * stored even when null, and they read back as null.
         */
        fun newIntent(
            context: Context,
            activityId: Id<CourseElement>,
            forumType: CourseElement.Type,
            courseId: String,
            programId: String?,
            pathSessionId: String?,
        ): Intent {
            return Intent(context, PlayerForumActivity::class.java)
                .putExtra(BUNDLE_ACTIVITY_ID, activityId.raw)
                .putExtra(BUNDLE_COURSE_ELEMENT_TYPE, forumType)
                .putExtra(BUNDLE_COURSE_ID, courseId)
                .putExtra(BUNDLE_PROGRAM_ID, programId)
                .putExtra(BUNDLE_PATH_SESSION_ID, pathSessionId)
        }
    }

    /**
     * Assigned at the end of onCreate. Reading it earlier throws, so it must be set before the
     * presenter's ui model is collected.
     */
    private lateinit var achievementsUpdateView: AchievementsUpdateView

    // The presenter lives in a view model; its ui model is bound to the view while the activity is started.
    private val achievementsUpdatePresenter: AchievementsUpdatePresenter by presenterInViewModel(
        { scope -> getKoinScope().get<AchievementsUpdatePresenter> { parametersOf(scope) } },
        { start() },
        { presenter -> presenter.uiModel.collect { achievementsUpdateView.bind(it) } },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        setContentView(R.layout.activity_forum)
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        // The media viewer listener is attached to this activity's lifecycle only when getInstance
        // returns one.
        MediaViewerLifecycleListener.getInstance()?.apply { lifecycle.addObserver(this) }

        // After recreation, the fragment manager restores the existing fragment. Adding it again
        // would replace that restored fragment with a new one.
        if (savedInstanceState == null) {
            initForumFragment()
        }
        achievementsUpdateView = findViewById(R.id.achievementsUpdateView)
    }

    private fun initForumFragment() {
        intent.run {
            // These casts expect an intent built by newIntent. If the activity id or type extra is
            // missing, the cast throws.
            val activityId = getStringExtra(BUNDLE_ACTIVITY_ID) as String
            val forumType = getSerializableExtra(BUNDLE_COURSE_ELEMENT_TYPE) as CourseElement.Type
            val courseId = getStringExtra(BUNDLE_COURSE_ID)
            val programId = getStringExtra(BUNDLE_PROGRAM_ID)
            val pathSessionId = getStringExtra(BUNDLE_PATH_SESSION_ID)
            // The fragment takes a post collection type, so the course element type is converted
            // first.
            val postCollectionType = forumType.toPostCollectionType()

            val fragment = ForumFragment.newInstancePlayerForum(activityId, postCollectionType,
                courseId, programId, pathSessionId)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.forum_frame_layout, fragment)
                .commit()
        }
    }
}
