package com.m360.android.design.list

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** Leaves the dimension [bottomDimen] of space under each item of a list. */
class MarginItemDecoration(resources: Resources, @DimenRes bottomDimen: Int) : RecyclerView.ItemDecoration() {

    private val bottom = resources.getDimensionPixelSize(bottomDimen)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = bottom
    }
}
