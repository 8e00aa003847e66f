/*
 * Holds the views of the user settings layout, each looked up once by id when the binding is
 * built. The constructor is private, so inflate is the only way to build one.
 */
package com.m360.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.m360.android.R
import com.m360.android.design.ToggleRowView

/** The views of activity_user_settings. */
class ActivityUserSettingsBinding private constructor(val root: View) {
    /**
     * The fields are non-null, so every id must exist in the layout; a missing one makes the
     * binding throw as soon as it is built.
     */
    val back: View = root.findViewById(R.id.back)
    val pushNotifications: View = root.findViewById(R.id.pushNotifications)
    /**
     * The three toggle rows are typed as ToggleRowView, so callers can set toggle listeners
     * without a cast. If a layout puts another view under one of these ids, the assignment fails
     * when the binding is built.
     */
    val sharedMode: ToggleRowView = root.findViewById(R.id.sharedMode)
    val externalLinksAutomaticallyOpen: ToggleRowView = root.findViewById(R.id.externalLinksAutomaticallyOpen)
    val automatedTranslation: ToggleRowView = root.findViewById(R.id.automatedTranslation)
    val uploadOfflineStats: View = root.findViewById(R.id.uploadOfflineStats)
    val clearBlocked: View = root.findViewById(R.id.clearBlocked)
    val debug: View = root.findViewById(R.id.debug)
    val disconnect: View = root.findViewById(R.id.disconnect)
    val privacyPolicy: View = root.findViewById(R.id.privacyPolicy)
    val mobileTermsOfUse: View = root.findViewById(R.id.mobileTermsOfUse)
    val platformTermsOfUse: View = root.findViewById(R.id.platformTermsOfUse)
    val moderationCharter: View = root.findViewById(R.id.moderationCharter)
    val loadingState: View = root.findViewById(R.id.loadingState)
    val versionText: TextView = root.findViewById(R.id.versionText)

    companion object {
        // Inflates with no parent, so the layout_ attributes on the XML root are dropped until the
        // caller attaches the view, for example through setContentView.
        fun inflate(inflater: LayoutInflater) =
            ActivityUserSettingsBinding(inflater.inflate(R.layout.activity_user_settings, null, false))
    }
}
