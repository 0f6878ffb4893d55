package com.zendarel.media.picker.utils.permission

import android.app.Activity
import com.hjq.permissions.OnPermissionCallback

/**
 * For special permissions (granted in the system settings): confirming starts the request for
 * them and the other permissions; cancelling ends it as denied.
 */
class LaunchRationaleCallback(
    private val activity: Activity,
    private val special: ArrayList<String>,
    private val interceptor: PermissionPopupInterceptor,
    private val others: ArrayList<String>,
    private val callback: OnPermissionCallback?
) : PermissionDialog.Callback {

    override fun onConfirm() {
        interceptor.launchRequest(activity, ArrayList(special + others), callback, false)
    }

    override fun onCancel() {
        val all = special + others
        interceptor.deniedPermissionRequest(activity, all, all, false, callback)
        interceptor.finishPermissionRequest(activity, all, false, callback)
    }
}
