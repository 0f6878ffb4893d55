package com.pelrara.height.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.MediaScannerConnection
import java.io.File
import java.io.FileOutputStream

object BitmapSaver {

    /**
     * Draws [overlay] (a capture of the preview's bottom-left info box) at the photo's bottom
     * left, scaled from screen width to photo width.
     */
    @JvmStatic
    fun combine(photo: Bitmap, overlay: Bitmap): Bitmap {
        val result = photo.copy(Bitmap.Config.ARGB_8888, true)
        val metrics = Resources.getSystem().displayMetrics
        val scale = photo.width.toFloat() / metrics.widthPixels
        val margin = 16 * metrics.density * scale
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postTranslate(margin, photo.height - overlay.height * scale - margin)
        Canvas(result).drawBitmap(overlay, matrix, null)
        return result
    }

    /**
     * Writes [bitmap] as a PNG file into [dir]; returns its path, or null when nothing was saved.
     */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap?, dir: String): String? {
        bitmap ?: return null
        return try {
            val folder = File(dir)
            folder.mkdirs()
            val file = File(folder, "IMG_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/png"), null)
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
