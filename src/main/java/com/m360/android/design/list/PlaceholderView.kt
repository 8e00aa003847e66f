package com.m360.android.design.list

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.m360.mobile.design.PlaceholderContent

/** Stands in place of content that can't be shown. */
class PlaceholderView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun bind(content: PlaceholderContent) {
        text = content.title
    }
}
