/*
 * Opens the choice page of a course element from the args in its intent, and is the navigator that
 * this page reports to. When QuestionAnswered arrives, it returns RESULT_OK to its caller and
 * closes; other navigations are ignored.
 */
package com.m360.android.player.courseelements.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.m360.android.player.questionpages.choice.ChoicePageFragment
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.navigation.Navigation

/** Shows the page of the course element that its intent carries; closes once the question is answered. */
class CourseElementActivity : AppCompatActivity(), CourseElementContract.Navigator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // itself, and replacing it again would discard that restored fragment and its state.
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            val args = intent.getSerializableExtra(ARGS) as CourseElementFragmentArgs
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ChoicePageFragment.newInstance(args)).commit()
        }
    }

    override fun navigate(navigation: Navigation) {
        if (navigation is InCourseElementNavigation.QuestionAnswered) {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val ARGS = "args"

        fun newIntent(context: Context, args: CourseElementFragmentArgs): Intent =
            Intent(context, CourseElementActivity::class.java).putExtra(ARGS, args)
    }
}
