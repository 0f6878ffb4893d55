/*
 * Displays the bitmap held in AltitudeInfo and lets the user save it to storage or share it. Until
 * a path is saved, either button first asks for storage permission, then records itself in
 * actionButton and passes the usage gate. With a free use left, the gate calls onAdDismissed
 * directly; otherwise it hands off to BannerAdManager. saveOrShare writes the bitmap on a
 * background thread, then finishes or shares depending on actionButton. Once imagePath is set,
 * presses skip the permission and the gate.
 */
package com.pelrara.height.activity

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.Toast
import com.pelrara.height.App
import com.pelrara.height.R
import com.pelrara.height.ad.AdActivity
import com.pelrara.height.ad.BannerAdManager
import com.pelrara.height.util.AltitudeInfo
import com.pelrara.height.util.BitmapSaver
import com.pelrara.height.util.FuncLimitManager
import com.pelrara.height.util.ShareUtils
import com.zendarel.media.picker.utils.permission.PermissionCallback
import com.zendarel.media.picker.utils.permission.requestPermissions
import kotlinx.android.synthetic.main.activity_ps_save.*
import kotlin.concurrent.thread

class PsSaveActivity : AdActivity() {

    /**
     * 图片保存地址
     */
    private var imagePath: String? = null

    /**
     * Compared by reference with qtv_save in saveOrShare. Any other value, null included, takes
     * the share branch.
     */
    private var actionButton: View? = null

    /**
     * A granted permission records which button was pressed and runs the gate. The save itself
     * starts here, after the gate, and is posted so it runs from the view's message queue.
     */
    override fun onAdDismissed() {
        super.onAdDismissed()
        topBar.post { saveOrShare() }
    }

    override fun init() {
        topBar.setTitle("保存")
        topBar.addLeftBackImageButton().setOnClickListener { onBackClick(it) }
        // Without a bitmap there is nothing to show or save, so the screen closes before wiring
        // any buttons.
        if (AltitudeInfo.bitmap == null) {
            finish()
            return
        }
        image.setImageBitmap(AltitudeInfo.bitmap)
        qtv_save.setOnClickListener { onSaveClick(it) }
        qtv_share.setOnClickListener { onShareClick(it) }
    }

    override fun getLayoutId() = R.layout.activity_ps_save

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onSaveClick(view: View?) {
        // An empty path means nothing has been saved yet.
        if (imagePath.isNullOrEmpty()) {
            requestPermissions(
                this,
                "用于保存您编辑的图片至本地",
                object : PermissionCallback {
                    override fun onGranted() {
                        actionButton = qtv_save
                        showAdIfMatched()
                    }
                },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        } else {
            // Already saved, so this reports RESULT_OK to the caller without writing again.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun onShareClick(view: View?) {
        if (imagePath.isNullOrEmpty()) {
            requestPermissions(
                this,
                "用于分享您保存的图片",
                object : PermissionCallback {
                    override fun onGranted() {
                        actionButton = qtv_share
                        showAdIfMatched()
                    }
                },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        } else {
            ShareUtils.shareImage(this@PsSaveActivity, imagePath)
        }
    }

    /** The gate, as AdFragment.showAdIfMatched: a free use goes on at once, else login / VIP first. */
    private fun showAdIfMatched() {
        // The key "PsSaveActivity" counts uses, and the use is recorded before proceeding.
        if (FuncLimitManager.canUseFunc("PsSaveActivity")) {
            FuncLimitManager.recordFuncUse("PsSaveActivity")
            onAdDismissed()
        } else {
            // Stores this class's name in AdActivity.pendingAdClassName before handing control to
            // the access check.
            AdActivity.pendingAdClassName = javaClass.name
            BannerAdManager.getInstance().checkAccessAndShow(this)
        }
    }

    private fun saveOrShare() {
        showLoading("")
        // The write runs off the main thread; imagePath and the UI are then handled inside
        // runOnUiThread.
        thread {
            imagePath = BitmapSaver.saveBitmap(this@PsSaveActivity, AltitudeInfo.bitmap, App.getInstance().imagePath)
            runOnUiThread {
                dismissLoading()
                if (actionButton == qtv_save) {
                    Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    ShareUtils.shareImage(this@PsSaveActivity, imagePath)
                }
                // Cleared so a later callback does not reuse the previous button.
                actionButton = null
            }
        }
    }

}
