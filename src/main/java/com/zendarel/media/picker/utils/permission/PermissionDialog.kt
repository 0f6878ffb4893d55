/*
 * Builds and shows a titleless dialog with the given title and text. Each button dismisses the
 * dialog before calling the callback. Nothing is shown for an activity that is finishing or
 * destroyed.
 */
package com.zendarel.media.picker.utils.permission

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zendarel.media.picker.R

/**
 * A dialog explaining a permission, with a confirm and a cancel button.
 */
object PermissionDialog {

    interface Callback {
        fun onConfirm()
        /**
         * onCancel does nothing by default, so a caller only has to implement onConfirm.
         */
        fun onCancel() {}
    }

    @JvmStatic
    fun show(activity: Activity, title: String, content: String, callback: Callback? = null) {
        // A dialog needs a live activity window.
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.media_picker_dialog_permission)
        // The Back key cannot close the dialog, so every outcome goes through one of the two
        // buttons.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.mediaPicker_dialog_title).text = title
        dialog.findViewById<TextView>(R.id.mediaPicker_dialog_content).text = content
        dialog.findViewById<View>(R.id.mediaPicker_dialog_confirm).setOnClickListener {
            dialog.dismiss()
            callback?.onConfirm()
        }
        dialog.findViewById<View>(R.id.mediaPicker_dialog_cancel).setOnClickListener {
            dialog.dismiss()
            callback?.onCancel()
        }
        dialog.show()
    }
}
