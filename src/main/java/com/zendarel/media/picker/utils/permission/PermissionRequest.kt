package com.zendarel.media.picker.utils.permission

import android.app.Activity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * 统一权限请求方法。
 *
 * 内部使用 PermissionPopupInterceptor + PermissionCallback。
 *
 * 权限标题由 [PermissionStrings.getPermissionString] 根据请求的权限列表生成。
 *
 * @param activity Activity 上下文
 * @param permissionObjective 弹框内容，用于描述权限的使用用途
 * @param callback 权限回调
 * @param permissions 要请求的权限列表
 */
fun requestPermissions(
    activity: Activity,
    permissionObjective: String,
    callback: PermissionCallback?,
    vararg permissions: String
) {
    XXPermissions.with(activity)
        .permission(permissions)
        .interceptor(
            PermissionPopupInterceptor(
                PermissionStrings.getPermissionString(permissions.toMutableList()),
                permissionObjective
            )
        )
        .request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) {
                    callback?.onGranted()
                }
            }

            // A refusal reaches onDenied (also when nothing at all was granted).
            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                callback?.onDenied()
            }
        })
}

/**
 * 权限请求结果回调
 */
interface PermissionCallback {
    /**
     * 所有权限均已授予时回调
     */
    fun onGranted()

    /**
     * 部分或全部权限被拒绝时回调，默认空实现
     */
    fun onDenied() {}
}
