/*
 * Shows a live camera view with location and date text over it, and turns each shot into a
 * combined image for PsSaveActivity. On resume, if CAMERA is granted, initCamera builds a new
 * MagicCameraView2 inside fl_camera after layout, using the container's aspect ratio. onPause
 * calls the engine and removes that view, so every resume creates a fresh one. The shutter asks
 * for permission, disables itself and calls the engine. The take-photo listener then re-enables
 * the shutter, merges the photo with a capture of the overlay and opens the save screen. EventBus
 * events rebuild the camera or refresh the text.
 */
package com.pelrara.height.activity

import android.Manifest
import android.annotation.SuppressLint
import android.util.Log
import android.view.MotionEvent
import com.pelrara.height.R
import com.pelrara.height.ad.AdActivity
import com.pelrara.height.entity.IsPermission
import com.pelrara.height.entity.UpdateEvent
import com.pelrara.height.util.AltitudeInfo
import com.pelrara.height.util.BitmapSaver
import com.pelrara.height.util.ViewUtil
import com.zendarel.media.picker.utils.permission.PermissionCallback
import com.zendarel.media.picker.utils.permission.requestPermissions
import com.hjq.permissions.XXPermissions
import com.zero.magicshow.core.widget.MagicCameraView2
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_camera.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@SuppressLint("all")
class CameraAdactivity : AdActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_camera

    }


    override fun init() {
        setupFocusTouch()
        qib_take_photo.setOnClickListener {
            requestPermissions(this, "用于保存拍摄的照片", object : PermissionCallback {
                override fun onGranted() {
                    takePhoto()
                }

                override fun onDenied() {
                }
            }, Manifest.permission.CAMERA)

        }
        initView()
    }

    private fun setupFocusTouch() {
        // Returns false so the touch is not consumed. Only ACTION_DOWN is handled, and only while
        // a camera view exists; it passes the focus view's size, the touch point and a callback
        // that runs hideFocusView to the engine.
        fl_camera.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN && cameraView != null) {

                camera_focus_view.q(event.x, event.y)

                cameraView?.cameraEngine2?.l(
                    camera_focus_view.width,
                    camera_focus_view.height,
                    event.x,
                    event.y,
                ) {
                    hideFocusView()
                }
            }
            false
        }
    }

    private fun hideFocusView() {
        camera_focus_view.o()
    }

    /**
     * Stays null until the posted block in initCamera runs, and is replaced on each call, so every
     * use goes through ?.
     */
    private var cameraView: MagicCameraView2? = null

    private fun initCamera() {
        // Deferred with post so the ratio comes from fl_camera's measured size; for example, a
        // height of 1600 and a width of 900 give about 1.78.
        fl_camera_container.post {
            // Clears any earlier camera view so only one is attached.
            fl_camera.removeAllViews()
            cameraView = MagicCameraView2(context)
            cameraView?.setZOrderOnTop(false)
            cameraView?.setRatio(fl_camera.height.toFloat() / fl_camera.width)
            cameraView?.setTakePhotoListener {
                // The listener may run off the main thread, so the UI updates are moved onto it.
                runOnUiThread {
                    qib_take_photo.isClickable = true
                    // Combines the photo with a snapshot of the overlay view and stores the result
                    // in AltitudeInfo.bitmap before PsSaveActivity is opened.
                    AltitudeInfo.bitmap = BitmapSaver.combine(
                        it, ViewUtil.captureView(
                            cl
                        )
                    )

                    startActivity<PsSaveActivity>()
                }
            }

            fl_camera.addView(cameraView)
        }
        Log.i("8989", "initCamera: ")
    }

    override fun onResume() {
        super.onResume()
        // The camera is built only if permission is already held. Otherwise the IsPermission
        // handler builds it when that event arrives.
        if (XXPermissions.isGranted(context, Manifest.permission.CAMERA))
            initCamera()
    }

    override fun initView() {
        // Null or empty coordinates show a fixed placeholder instead of blank text.
        if (AltitudeInfo.latitude.isNullOrEmpty()) {
            tv_latitude.text = "未知"
        } else {
            tv_latitude.setText(AltitudeInfo.latitude)
        }

        if (AltitudeInfo.longitude.isNullOrEmpty()) {
            tv_longitude.text = "未知"
        } else {
            tv_longitude.setText(AltitudeInfo.longitude)
        }
        // The date is formatted only when initView runs, so it changes only on init or when an
        // UpdateEvent arrives.
        tv_des.text = SimpleDateFormat("yyyy年MM月dd日").format(Date())

    }

    //////////////////////////////////////////////////////////////////////////////////////
    //                                                                                  //
    //                                  CameraView                                        //
    //                                                                                  //
    //////////////////////////////////////////////////////////////////////////////////////

    private fun takePhoto() {
        // Stays unclickable until the take-photo listener re-enables it, which ignores repeated
        // taps while a shot is pending.
        qib_take_photo.isClickable = false
        cameraView?.cameraEngine2?.x()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isPermission(event: IsPermission) {
        // Rebuilds the camera for any IsPermission event, whatever its contents.
        initCamera()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDate(event: UpdateEvent) {
        // Refreshes the location and date text whenever an UpdateEvent is posted.
        initView()

    }

    override fun onPause() {
        super.onPause()
        cameraView?.cameraEngine2?.u()
        // cameraView still refers to the removed view until the next initCamera replaces it.
        fl_camera.removeAllViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
