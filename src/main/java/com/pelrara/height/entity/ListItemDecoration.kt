/*
 * Draws a divider line under every RecyclerView item. The constructor converts the line height and
 * left inset from dp to pixels once. getItemOffsets then reserves that many pixels below each
 * child, and onDrawOver paints a rectangle in that gap, over the children, with the shared Paint.
 * Height and inset are given in dp, not pixels.
 */
package com.pelrara.height.entity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelrara.height.R

class ListItemDecoration : RecyclerView.ItemDecoration {
    private var mPaint: Paint = Paint()
    private var lingHeight = 1
    private var lineMarginLeft = 0

    @JvmOverloads
    constructor(
        context: Context,
        colorLine: Int = ContextCompat.getColor(context,R.color.line_color),
        lingHeight: Int = 1,
        lineMarginLeft: Int = 0
    ) : super() {
        mPaint.isAntiAlias = true
        mPaint.color = colorLine
        this.lingHeight = dpToPx(context, lingHeight)
        this.lineMarginLeft = dpToPx(context, lineMarginLeft)
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 1.5 gives 2 px, and at density 3 gives 3 px.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        return Math.round(dp * context.getResources().getDisplayMetrics().density)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item gets the gap, the last one included, so each row adds lingHeight pixels to
        // the list.
        outRect.bottom = lingHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view: View = parent.getChildAt(i)
            val params: RecyclerView.LayoutParams =
                view.getLayoutParams() as RecyclerView.LayoutParams
            // The line starts below the child's bottom margin, inside the space that
            // getItemOffsets reserved.
            val top: Int = view.getBottom() + params.bottomMargin
            val bottom: Int = top + lingHeight
            val left: Int = view.getLeft() + lineMarginLeft
            // The right edge works out to the child's right, because the inset is added to left
            // and then subtracted: with a 32 px inset, child left 0 and width 720, the rect runs
            // from 32 to 720.
            c.drawRect(
                left.toFloat(), top.toFloat(), left
                        + view.getWidth() - lineMarginLeft.toFloat(), bottom.toFloat(), mPaint
            )
        }
    }
}
