/*
 * Launches ACTION_GET_CONTENT for the parameter's mime type, with multi-select when max is above
 * 1, and turns the returned Uris into MediaModels. createIntent stores the parameter, and
 * parseResult reads max, min and the request code from it. So both calls must run on the same
 * contract instance, in that order.
 */
package com.zendarel.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult

/**
 * Opens the system picker for the parameter's media type and returns the picked items, at most
 * max of them; fewer than min counts as no pick.
 */
class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {
    private var parameter = MediaPickerParameter()

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent {
        parameter = input
        return Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input.mimeType)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.max > 1)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        val paths = ArrayList<MediaModel>()
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val clip = intent.clipData
            // Several picks arrive in clipData and a single pick in data; items without a Uri are
            // skipped.
            if (clip != null) {
                for (i in 0 until clip.itemCount) {
                    clip.getItemAt(i).uri?.let { paths.add(MediaModel(it.toString())) }
                }
            } else {
                intent.data?.let { paths.add(MediaModel(it.toString())) }
            }
        }
        // With max 3 and 5 picked, the first 3 are kept. With min 2 and 1 picked, isPicker is
        // false. A max or min of 0 or less counts as 1. A cancelled pick gives an empty list and
        // false.
        val data = paths.take(parameter.max.coerceAtLeast(1))
        return MediaPickerResult(data.size >= parameter.min.coerceAtLeast(1), parameter.requestCode, data)
    }
}
