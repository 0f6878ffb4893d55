/*
 * Sends a saved image to other apps: a missing or empty path does nothing, otherwise the file
 * becomes a content Uri and goes out through the system chooser.
 */
package com.pelrara.height.util

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object ShareUtils {

    /**
     * Offers the image file at [path] to other apps through the system share sheet.
     */
    @JvmStatic
    fun shareImage(activity: Activity, path: String?) {
        if (path.isNullOrEmpty() || !File(path).exists()) return
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider"; getUriForFile throws for a file outside that provider's configured
        // folders.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
