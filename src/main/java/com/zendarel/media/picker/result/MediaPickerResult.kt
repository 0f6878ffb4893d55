package com.zendarel.media.picker.result

import com.zendarel.media.picker.model.MediaModel

/**
 * [isPicker] is true when the user picked enough items; [data] holds them.
 */
class MediaPickerResult(val isPicker: Boolean, val requestCode: Int, val data: List<MediaModel>) {

    val firstPath: String
        get() = data.firstOrNull()?.path ?: ""

    fun size(): Int = data.size
}
