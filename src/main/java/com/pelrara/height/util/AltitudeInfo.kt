package com.pelrara.height.util

import android.graphics.Bitmap

/**
 * The last known position and altitude, and the photo taken by the camera screen for the save
 * screen.
 */
object AltitudeInfo {
    var latitude: String? = null
    var longitude: String? = null
    var altitude: String? = null
    var bitmap: Bitmap? = null
}
