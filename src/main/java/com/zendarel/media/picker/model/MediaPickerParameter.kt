package com.zendarel.media.picker.model

/**
 * What to pick: images by default, or [video] / [audio]; between [min] and [max] items.
 */
class MediaPickerParameter {
    var requestCode = 0
        private set
    var max = 1
        private set
    var min = 1
        private set
    var spanCount = 4
        private set
    var mimeType = "image/*"
        private set

    fun requestCode(code: Int) = apply { requestCode = code }

    fun max(max: Int) = apply { this.max = max }

    fun min(min: Int) = apply { this.min = min }

    fun video() = apply { mimeType = "video/*" }

    fun audio() = apply { mimeType = "audio/*" }

    /** Grid columns of the picker; the system picker chooses its own layout. */
    fun spanCount(count: Int) = apply { spanCount = count }
}
