package com.m360.android.design

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.SwitchCompat

/** A settings row with its label and a switch. */
class ToggleRowView(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {
    fun setOnToggleListener(listener: ((View, Boolean) -> Unit)?) {
        setOnCheckedChangeListener(listener?.let { { view, checked -> it(view, checked) } })
    }
}
