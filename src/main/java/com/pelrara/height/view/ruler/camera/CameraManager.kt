/*
 * Keeps one process-wide holder of the back camera. init creates it once and get returns it.
 * openDriver opens the camera on first use and starts a portrait preview on the holder.
 * stopPreview halts the preview and closeDriver releases the camera, so the next openDriver opens
 * it again.
 */
package com.pelrara.height.view.ruler.camera

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import java.io.IOException

/**
 * Opens the back camera and shows its portrait preview on a SurfaceHolder.
 */
class CameraManager private constructor() {
    private var camera: Camera? = null
    private var previewing = false

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        // Camera.open returns null when there is no back camera; this becomes an IOException for
        // the caller.
        val cam = camera ?: (Camera.open() ?: throw IOException("no camera")).also { camera = it }
        cam.setDisplayOrientation(90)
        cam.setPreviewDisplay(holder)
        // Setting a focus mode the camera does not support throws; runCatching lets the preview
        // start anyway.
        runCatching {
            cam.parameters = cam.parameters.apply { focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE }
        }
        cam.startPreview()
        previewing = true
    }

    fun stopPreview() {
        if (previewing) {
            camera?.stopPreview()
            previewing = false
        }
    }

    fun closeDriver() {
        camera?.release()
        camera = null
        previewing = false
    }

    companion object {
        private var cameraManager: CameraManager? = null

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun init(context: Context) {
            if (cameraManager == null) {
                cameraManager = CameraManager()
            }
        }

        /**
         * Calling get before init throws a NullPointerException.
         */
        @JvmStatic
        fun get(): CameraManager = cameraManager!!
    }
}
