package com.m360.android.media.ui.viewer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** The open media viewer, if any: it closes with the screen that shows it. */
class MediaViewerLifecycleListener(private val close: () -> Unit) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        close()
        instance = null
    }

    companion object {
        internal var instance: MediaViewerLifecycleListener? = null

        fun getInstance() = instance
    }
}
