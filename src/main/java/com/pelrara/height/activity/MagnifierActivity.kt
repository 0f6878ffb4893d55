/*
 * Runs a camera magnifier: once camera permission is granted, it opens the device camera and shows
 * its preview inside a MagnifierView placed in fl_magnifier. Buttons toggle the torch, step the
 * zoom, freeze or resume the preview, and turn the picture, all by changing one shared
 * Camera.Parameters object and pushing it back to the camera. The frozen flag blocks zoom,
 * rotation and flash changes while the preview is stopped. The camera is released in onPause and
 * onDestroy and reopened in onResume, so every handler first checks it for null.
 */
package com.pelrara.height.activity

import android.Manifest
import android.annotation.SuppressLint
import android.hardware.Camera
import android.view.MotionEvent
import android.view.View
import com.pelrara.height.R
import com.pelrara.height.ad.AdActivity
import com.pelrara.height.view.MagnifierView
import com.hjq.permissions.XXPermissions
import com.zendarel.media.picker.utils.permission.PermissionCallback
import com.zendarel.media.picker.utils.permission.requestPermissions
import kotlinx.android.synthetic.main.activity_magnifier.*
import java.util.Calendar
import kotlin.concurrent.thread

/**
 * Listens for touches on the two rotate buttons, so it can tell a short tap from a press that is
 * held down.
 */
class MagnifierActivity : AdActivity(), View.OnTouchListener {

    private  var magnifierView: MagnifierView? = null
    private  var camera: Camera? = null
    private var cameraParameters: Camera.Parameters? = null
    /**
     * Display orientation in degrees. It only ever holds 0, 90, 180 or 270, and openCamera sets it
     * back to 90.
     */
    private var orientation = 90
    /**
     * Current zoom index, kept between 0 and maxZoom by adjustZoom and the two zoom buttons.
     */
    private var zoomLevel = 0
    private var maxZoom = 0
    /**
     * True while the preview is stopped; adjustZoom, rotateOrientation, rotateView and the flash
     * button do nothing while it is set.
     */
    private var frozen = false
    /**
     * Time of the last ACTION_DOWN on a rotate button, used to sort taps (under 500 ms) from held
     * presses (over 500 ms).
     */
    private var touchDownTime: Long = 0
    /**
     * Rotation of the magnifier view in degrees, changed in steps of 5 and wrapped within 0 to
     * 360.
     */
    private var rotation = 0F

    /**
     * Wires up the buttons, shows the flash as off and then asks for the camera permission. The
     * camera opens only through the permission callback or through onResume.
     */
    override fun init() {
        iv_magnifier1.setOnClickListener {
            finish()
        }

        iv_magnifier2.setOnClickListener {
            if (camera != null && !frozen) {
                // Camera parameters are changed off the UI thread. The icon level is read here and
                // set back on the UI thread once the flash mode is applied. The lock keeps the release
                // in onPause from coming in between.
                thread { synchronized(this@MagnifierActivity) {
                    // 图标等级为1表示闪光灯已打开
                    val flashOn = iv_magnifier2.drawable.level == 1
                    // The icon level is the only record of the flash state, so a torch that is on
                    // is switched off and any other level switches it on.
                    if (flashOn) {
                        cameraParameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
                        camera?.parameters = cameraParameters
                    } else {
                        cameraParameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                        camera?.parameters = cameraParameters
                    }
                    camera?.autoFocus(null)

                    runOnUiThread {
                        if (flashOn) {
                            iv_magnifier2.setImageLevel(2)
                        } else {
                            iv_magnifier2.setImageLevel(1)
                        }
                    }
                } }
            }
        }

        iv_magnifier3.setOnClickListener {
            // The checks for the lower and upper bounds sit here so that a button press at a limit
            // makes no camera call at all.
            if (zoomLevel > 0) {
                adjustZoom(false)
            }
        }

        iv_magnifier6.setOnClickListener {
            if (zoomLevel < maxZoom) {
                adjustZoom(true)
            }
        }

        iv_magnifier5.setOnClickListener {
            // Freezing stops the preview so the last frame stays on screen. The background icon
            // and the view's frozen state follow the new value.
            frozen = if (frozen) {
                camera?.startPreview()
                iv_magnifier5.setBackgroundResource(R.mipmap.magnifier_freeze)
                false
            } else {
                camera?.stopPreview()
                iv_magnifier5.setBackgroundResource(R.mipmap.magnifier_frozen)
                true
            }
            magnifierView?.setFrozen(frozen)
        }

        // Both rotate buttons share onTouch, which tells them apart by comparing the view.
        iv_magnifier4.setOnTouchListener(this)
        iv_magnifier7.setOnTouchListener(this)

        // 闪光灯初始状态为关闭
        iv_magnifier2.setImageLevel(2)

        // 相机权限
        requestCameraPermission()
    }

    /**
     * 请求权限
     */
    private fun requestCameraPermission() {
        // The camera opens only on onGranted. If the permission is refused, camera stays null and
        // the controls do nothing.
        requestPermissions(this, "用于拍摄实现放大镜功能", object : PermissionCallback {
            override fun onGranted() {
                openCamera()
            }
        }, Manifest.permission.CAMERA)
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        // 打开相机
        camera = openCameraSafely()
        // If Camera.open failed, nothing below runs, and the old view and parameters are left as
        // they were.
        camera?.let {
            // A new camera starts live, unzoomed, unturned and with the flash off.
            frozen = false
            iv_magnifier5.setBackgroundResource(R.mipmap.magnifier_freeze)
            iv_magnifier2.setImageLevel(2)
            zoomLevel = 0
            orientation = 90
            rotation = 0F
            magnifierView = MagnifierView(this, it)
            fl_magnifier.removeAllViews()
            fl_magnifier.addView(magnifierView)
            cameraParameters = it.parameters
            // maxZoom sets the zoom step size in adjustZoom, so it has to be read from the new
            // parameters on every reopen.
            maxZoom = cameraParameters?.maxZoom!!
        }
    }

    /**
     * 获得焦点时自动对焦，失败则重新打开相机
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // An autoFocus call that throws is taken as a sign of a dead camera handle, so it is
        // released and opened again once.
        if (hasFocus) {
            try {
                camera?.autoFocus(null)
            } catch (e: Exception) {
                e.printStackTrace()

                try {
                    camera?.release()
                    camera = null
                    openCamera()
                    camera?.autoFocus(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 离开页面时释放相机，回来时重新打开
     */
    override fun onPause() {
        super.onPause()
        // This uses the same lock as the flash thread, so the camera is never released in the
        // middle of a parameter update.
        synchronized(this) {
            camera?.release()
            camera = null
        }
    }

    override fun onResume() {
        super.onResume()
        // The permission check stops onResume from opening the camera before the user has granted
        // access. The null check stops a second open when the camera is already held.
        if (camera == null && XXPermissions.isGranted(this, Manifest.permission.CAMERA)) openCamera()
    }

    /**
     * 释放相机资源
     */
    override fun onDestroy() {
        super.onDestroy()
        // This release repeats onPause so the camera is freed on any path that reaches destroy
        // with it still held.
        camera?.release()
        camera = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (camera == null) {
            return true
        } else {
            // iv_magnifier4 turns clockwise. Any other view, here iv_magnifier7, turns
            // counterclockwise.
            val rotateUiClockwise = v == iv_magnifier4
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    touchDownTime = Calendar.getInstance().getTimeInMillis()
                }

                MotionEvent.ACTION_UP -> {
                    v.isPressed = false
                    // A release within 500 ms of the press counts as a tap and turns the display
                    // by 90 degrees. Longer presses only rotate through ACTION_MOVE.
                    if (Calendar.getInstance().getTimeInMillis() - touchDownTime < 500) {
                        rotateOrientation(rotateUiClockwise)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // After 500 ms, each move event adds 5 degrees, so holding a finger that moves
                    // slightly keeps the view turning.
                    if (Calendar.getInstance().getTimeInMillis() - touchDownTime > 500) {
                        rotateView(rotateUiClockwise)
                    }
                }
            }
            return true
        }
    }

    /**
     * 旋转相机，自动旋转放大镜方向
     */
    private fun rotateOrientation(clockwise: Boolean) {
        if (camera == null || frozen) {
            return
        } else {
            // This steps through 0, 90, 180 and 270 and wraps around. Clockwise from 270 gives
            // 360, which is above 270, so it becomes 0. Counterclockwise from 0 gives -90, so it
            // becomes 270.
            if (clockwise) {
                orientation += 90
                if (orientation > 270) {
                    orientation = 0
                }
            } else {
                orientation -= 90
                if (orientation < 0) {
                    orientation = 270
                }
            }
            // Both the preview orientation and the capture rotation are set to the same angle,
            // then the shared parameters are written back.
            camera?.setDisplayOrientation(orientation)
            cameraParameters?.setRotation(orientation)
            camera?.parameters = cameraParameters
        }
    }

    /**
     * 手动旋转放大镜角度
     */
    private fun rotateView(clockwise: Boolean) {
        if (camera == null || frozen) {
            return
        } else {
            // Clockwise from 360 gives 365, which is above 360, so it wraps to 0. Counterclockwise
            // from 0 gives -5, so it becomes 360.
            if (clockwise) {
                rotation += 5
                if (rotation > 360) {
                    rotation = 0F
                }
            } else {
                rotation -= 5
                if (rotation < 0) {
                    rotation = 360F
                }
            }
            magnifierView?.rotation = rotation
        }
    }

    /**
     * 打开相机
     */
    private fun openCameraSafely(): Camera? {
        // Camera.open() opens the first back-facing camera. It returns null or throws when no
        // camera is available, and any exception becomes null here.
        return try {
            Camera.open()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 调整焦距
     */
    private fun adjustZoom(zoomIn: Boolean) {
        if (camera == null || this.frozen) {
            return
        } else {
            if (zoomIn) {
                // Each press moves a tenth of the range. With maxZoom 30 the step is 3, so from 27
                // a zoom in gives 30, and from 30 it is capped at 30.
                zoomLevel += maxZoom / 10
                if (zoomLevel > maxZoom) {
                    zoomLevel = maxZoom
                }
            } else {
                zoomLevel -= maxZoom / 10
                if (zoomLevel < 0) {
                    zoomLevel = 0
                }
            }
            cameraParameters?.zoom = zoomLevel
            camera?.parameters = cameraParameters
            // The image is refocused after each zoom change.
            camera?.autoFocus(null)
        }
    }

    /**
     * 获取布局文件
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_magnifier
    }

    /**
     * 这里不使用沉浸式
     */
    override fun shouldUseImmersive(): Boolean {
        return false
    }
}
