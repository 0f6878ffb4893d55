/*
 * Builds styled text in a chain: append records where the new text starts, and each setter spans
 * from there to the current end. So a setter styles only the text appended just before it, and
 * several setters can stack on the same piece.
 */
package com.pelrara.height.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/**
 * Builds styled text: each setter styles the text appended last.
 */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils = setSpan(ForegroundColorSpan(color))

    fun setClickSpan(span: ClickableSpan): SpanUtils = setSpan(span)

    /**
     * Returns a copy, so later appends do not change text already handed out.
     */
    fun create(): CharSequence = SpannableStringBuilder(builder)

    private fun setSpan(span: Any): SpanUtils {
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended afterwards.
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
