package com.zendarel.media.picker.utils.permission

import android.app.Activity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * For permanently denied permissions: confirming opens the app's settings page to grant them.
 */
@Suppress("UNUSED_PARAMETER")
class ShowRationaleCallback(
    private val activity: Activity,
    private val deniedPermissions: List<String>,
    interceptor: PermissionPopupInterceptor,
    callback: OnPermissionCallback?,
    allPermissions: List<String>
) : PermissionDialog.Callback {

    override fun onConfirm() {
        XXPermissions.startPermissionActivity(activity, deniedPermissions)
    }
}
