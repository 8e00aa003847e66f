/*
 * Shows the news feed forum for a single post and returns a result for it. The companion builds
 * the launch intent from a post id and a reply-mode flag. On first creation, onCreate reads those
 * extras and adds a ForumFragment to the frame layout. The companion also turns a returned intent
 * into a Result holding the item id and the new comment count. An achievements presenter kept in a
 * ViewModel pushes its UI models into the achievements view, which onCreate assigns.
 */
package com.m360.android.forum.ui.forum.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.m360.android.achievements.ui.update.AchievementsUpdateView
import com.m360.android.forum.R
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.achievements.ui.update.presenter.AchievementsUpdatePresenter
import dagger.android.support.DaggerAppCompatActivity
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

class NewsFeedForumActivity : DaggerAppCompatActivity() {

    companion object Factory {

        const val BUNDLE_POST_ID = "BUNDLE_POST_ID"
        const val BUNDLE_IS_REPLY_MODE = "isReplyMode"

        fun newIntent(context: Context, postId: String, isReplyMode : Boolean = false): Intent {
            return Intent(context, NewsFeedForumActivity::class.java)
                .putExtra(BUNDLE_POST_ID, postId)
                .putExtra(BUNDLE_IS_REPLY_MODE, isReplyMode)
        }

        /**
         * Returns null when data is null or has no item id extra. A missing count defaults to 0,
         * so an intent carrying only the id gives Result(id, 0).
         */
        fun getResult(data: Intent?) : Result? {
            var result: Result? = null

            if (data != null) {
                val postId = data.getStringExtra("EXTRA_FEED_ITEM_ID")
                val commentCount = data.getIntExtra("EXTRA_NEW_POST_COUNT", 0)
                if (postId != null) {
                    result = Result(postId, commentCount)
                }
            }

            return result
        }
    }

    // Presenter kept in a ViewModel; started once, bound to the achievements view while started
    private val achievementsUpdatePresenter: AchievementsUpdatePresenter by presenterInViewModel(
        { scope -> getKoinScope().get<AchievementsUpdatePresenter> { parametersOf(scope) } },
        { start() },
        { presenter -> presenter.uiModel.collect { achievementsUpdateView.bind(it) } },
    )

    /**
     * Set in onCreate. Reading it earlier, such as from the presenter binding, throws because the
     * property is lateinit.
     */
    lateinit var achievementsUpdateView: AchievementsUpdateView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forum)
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        // This runs only on first creation, because after recreation the fragment manager restores
        // the existing fragment. Replacing it again would discard the restored fragment and its
        // state.
        if (savedInstanceState == null) {
            initForumFragment()
        }
        achievementsUpdateView = findViewById(R.id.achievementsUpdateView)
    }

    private fun initForumFragment() {
        // The cast throws when the post id extra is absent, so this activity relies on being
        // launched through newIntent.
        val postId = intent.getStringExtra(BUNDLE_POST_ID) as String
        val isReplyMode = intent.getBooleanExtra(BUNDLE_IS_REPLY_MODE, false)
        val forumFragment = ForumFragment.newInstanceNewsFeed(postId, isReplyMode)
        supportFragmentManager.beginTransaction()
            .replace(R.id.forum_frame_layout, forumFragment).commit()
    }

    data class Result(
        val feedItemId: String,
        val commentCount: Int,
    )

}
