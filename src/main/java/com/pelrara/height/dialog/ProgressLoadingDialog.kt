/*
 * Shows a full-width loading dialog with a tip message, and one nullable flag decides whether the
 * user can close it.
 */
package com.pelrara.height.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.pelrara.height.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.pop_progress_ly.*

class ProgressLoadingDialog(
    var mContext: Context,
    private var tipsContent: String = "请稍后...",
    private var isCancelable: Boolean? = false
) : Dialog(mContext, R.style.Fullscreen_Loading) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_progress_ly)
        // Stretches the window to the screen width in pixels.
        window?.attributes?.width =
            QMUIDisplayHelper.getScreenWidth(mContext)
        // Only an explicit true allows cancelling; false and null both stop back press and outside
        // touch from closing the dialog.
        setCanceledOnTouchOutside(
            if (isCancelable == true) {
                true
            } else {
                false
            }
        )
        setCancelable(
            if (isCancelable == true) {
                true
            } else {
                false
            }
        )
        tvTipsContent.text = tipsContent
    }

}
