package com.pelrara.height.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView

/**
 * Shows the preview of an opened [camera]; a TextureView so the view itself can be rotated.
 * The owner opens and releases the camera.
 */
@SuppressLint("ViewConstructor")
class MagnifierView(context: Context, private val camera: Camera) : TextureView(context),
    TextureView.SurfaceTextureListener {

    private var frozen = false

    init {
        surfaceTextureListener = this
    }

    /**
     * While frozen the preview is not restarted when the surface comes back.
     */
    fun setFrozen(frozen: Boolean) {
        this.frozen = frozen
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            camera.setDisplayOrientation(90)
            camera.setPreviewTexture(surface)
            if (!frozen) camera.startPreview()
            camera.autoFocus(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        try {
            camera.stopPreview()
        } catch (e: Exception) {
            // already released by the owner
        }
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
