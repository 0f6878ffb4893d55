/*
 * Runs an optional camera preview on the protractor screen, turned on and off by a camera button.
 * Turning it on asks for the CAMERA permission, then closes any open driver, shows the surface and
 * starts the preview. Turning it off hides the surface and closes the driver. surfaceReady records
 * whether the SurfaceHolder exists: startPreview opens the driver at once if it does, or registers
 * this activity as the holder callback so that surfaceCreated opens it later. The driver is also
 * closed whenever the activity pauses.
 */
package com.pelrara.height.activity

import android.Manifest
import android.view.SurfaceHolder
import android.view.View
import com.pelrara.height.R
import com.pelrara.height.ad.AdActivity
import com.pelrara.height.view.ruler.camera.CameraManager
import com.zendarel.media.picker.utils.permission.PermissionCallback
import com.zendarel.media.picker.utils.permission.requestPermissions
import kotlinx.android.synthetic.main.activity_angle.*

class AngleActivity : AdActivity(), SurfaceHolder.Callback {
    // Set in surfaceCreated and cleared in surfaceDestroyed. It decides whether the driver can
    // open now or must wait for the surface.
    private var surfaceReady = false
    override fun getLayoutId(): Int {
        return R.layout.activity_angle
    }

    override fun init() {
        // Runs before any handler below calls CameraManager.get().
        CameraManager.init(this)
        surfaceReady = false
        qib_camera.setOnClickListener {
            // The button's selected state is the on/off flag: selected means the preview was
            // started.
            if (qib_camera.isSelected) {
                // 关闭相机
                qib_camera.isSelected = false
                qib_camera.setImageResource(R.drawable.ic_camera)
                surface?.visibility = View.INVISIBLE
                releaseCamera()
            } else {
                requestPermissions(
                    this, "用于拍摄实现量角器功能", object : PermissionCallback {
                        override fun onGranted() {
                            // 开启相机
                            qib_camera.isSelected = true
                            qib_camera.setImageResource(R.drawable.ic_camera_slash)
                            // Closes any driver that is still open before the new preview starts.
                            releaseCamera()
                            surface?.visibility = View.VISIBLE
                            startPreview()
                        }
                    }, Manifest.permission.CAMERA
                )
            }
        }
        qib_back.setOnClickListener { finish() }
    }

    private fun startPreview() {
        val surfaceHolder = surface.holder
        if (surfaceReady) {
            openCameraDriver(surfaceHolder)
        } else {
            // The surface is not created yet, so surfaceCreated opens the driver once the holder
            // reports it.
            surfaceHolder.addCallback(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the activity leaves the foreground.
        releaseCamera()
    }

    private fun releaseCamera() {
        CameraManager.get().stopPreview()
        CameraManager.get().closeDriver()
    }

    override fun onDestroy() {
        // Only the preview is stopped here, because onPause has already closed the driver before
        // onDestroy runs.
        CameraManager.get().stopPreview()
        super.onDestroy()
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //                                                                                  //
    //                                  CameraSurfaceCallback                           //
    //                                                                                  //
    //////////////////////////////////////////////////////////////////////////////////////

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The guard stops a second creation callback from opening the driver again while the flag
        // is still set.
        if (!surfaceReady) {
            surfaceReady = true
            openCameraDriver(holder)
        }
    }

    private fun openCameraDriver(holder: SurfaceHolder) {
        // Failures from openDriver are caught here, so the activity stays open without a preview.
        try {
            CameraManager.get().openDriver(holder)
        } catch (e: Exception) {
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Clears the flag so the next startPreview waits for a new surface instead of using the
        // destroyed one.
        surfaceReady = false
    }
}
