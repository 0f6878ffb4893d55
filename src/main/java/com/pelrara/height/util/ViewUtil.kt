package com.pelrara.height.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewUtil {

    /**
     * Draws [view] as it is laid out into a new bitmap.
     */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
