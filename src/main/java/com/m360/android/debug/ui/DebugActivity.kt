package com.m360.android.debug.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The debug screen, which this code doesn't hold. */
class DebugActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context) = Intent(context, DebugActivity::class.java)
    }
}
