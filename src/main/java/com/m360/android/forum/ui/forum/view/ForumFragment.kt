package com.m360.android.forum.ui.forum.view

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.m360.mobile.forum.core.entity.PostCollectionType

/** The forum of a news-feed post or of a course element. The forum's own content is not in this code. */
class ForumFragment : Fragment() {
    companion object {
        fun newInstanceNewsFeed(postId: String, isReplyMode: Boolean) = ForumFragment().apply {
            arguments = bundleOf("postId" to postId, "isReplyMode" to isReplyMode)
        }

        fun newInstancePlayerForum(
            activityId: String,
            postCollectionType: PostCollectionType,
            courseId: String?,
            programId: String?,
            pathSessionId: String?,
        ) = ForumFragment().apply {
            arguments = bundleOf(
                "activityId" to activityId,
                "postCollectionType" to postCollectionType,
                "courseId" to courseId,
                "programId" to programId,
                "pathSessionId" to pathSessionId,
            )
        }
    }
}
