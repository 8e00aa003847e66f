package com.m360.android.design

import android.content.Context
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.m360.android.R
import com.m360.mobile.design.TextColor

fun TextColor.toColorInt(context: Context): Int = ContextCompat.getColor(
    context,
    when (this) {
        TextColor.Regular -> R.color.textRegular
        TextColor.Success -> R.color.textSuccess
        TextColor.Error -> R.color.textError
    },
)

/** A button that takes one click at a time: a click within a second of the last one is ignored. */
class NoMultiClickButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    private var lastClick = -DELAY_MS

    override fun performClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < DELAY_MS) return false
        lastClick = now
        return super.performClick()
    }

    private companion object {
        const val DELAY_MS = 1000L
    }
}

/**
 * A text cut to its first [COLLAPSED_LENGTH] characters while collapsed, ending with a link that
 * expands it, or collapses it again. The collapse listener is told of each change first, and the
 * view makes the change unless the listener returns true.
 */
class ReadMoreTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    // Nullable: TextView's constructor sets the text before these fields are initialized
    private var fullText: CharSequence? = null
    private var isCollapsed: Boolean? = null
    private var onCollapse: ((Boolean) -> Boolean)? = null
    private var isRendering: Boolean? = null

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (isRendering == true) {
            super.setText(text, type)
        } else {
            fullText = text
            render()
        }
    }

    fun setCollapsed(collapsed: Boolean) {
        isCollapsed = collapsed
        render()
    }

    fun setOnCollapseListener(listener: (Boolean) -> Boolean) {
        onCollapse = listener
    }

    private fun render() {
        val text = fullText ?: ""
        val collapsed = isCollapsed != false
        val shown = if (text.length <= COLLAPSED_LENGTH) text else SpannableStringBuilder()
            .append(if (collapsed) text.subSequence(0, COLLAPSED_LENGTH).toString() + "… " else "$text ")
            .append(
                context.getString(if (collapsed) R.string.read_more else R.string.read_less),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (onCollapse?.invoke(!collapsed) != true) setCollapsed(!collapsed)
                    }
                },
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        isRendering = true
        super.setText(shown, BufferType.SPANNABLE)
        isRendering = false
    }

    companion object {
        const val COLLAPSED_LENGTH = 120
    }
}
