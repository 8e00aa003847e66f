/*
 * Two view bindings for the player. Each looks up its views by id once, when it is built, and can
 * only be built by inflating its layout through its factory.
 */
package com.m360.android.player.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.ReadMoreTextView
import com.m360.android.design.list.PlaceholderView
import com.m360.android.player.R

/** The views of choice_page_fragment. */
class ChoicePageFragmentBinding private constructor(val root: View) {
    val choicePageRecyclerView: RecyclerView = root.findViewById(R.id.choicePageRecyclerView)
    val contentView: View = root.findViewById(R.id.contentView)
    val errorPlaceholderView: PlaceholderView = root.findViewById(R.id.errorPlaceholderView)
    /**
     * The loader view is wrapped in a Loader holder and is reached as loader.loader.
     */
    val loader = Loader(root.findViewById(R.id.loader))

    class Loader(val loader: View)

    companion object {
        // parent supplies the root's layout params, and attachToParent true also adds the root to
        // it. Rows of a RecyclerView must pass false.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ChoicePageFragmentBinding(inflater.inflate(R.layout.choice_page_fragment, parent, attachToParent))
    }
}

/** The views of multiple_choice_view. */
class MultipleChoiceViewBinding private constructor(val root: View) {
    /**
     * A ReadMoreTextView, so a long choice text is cut short and can be expanded.
     */
    val textView: ReadMoreTextView = root.findViewById(R.id.textView)
    val missed: View = root.findViewById(R.id.missed)
    val background: View = root.findViewById(R.id.background)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            MultipleChoiceViewBinding(inflater.inflate(R.layout.multiple_choice_view, parent, attachToParent))
    }
}
