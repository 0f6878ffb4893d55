package com.zendarel.media.picker.utils.permission

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.zendarel.media.picker.R
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.Permission
import com.hjq.permissions.PermissionFragment
import com.hjq.permissions.XXPermissions

/**
 * 权限请求拦截器，统一管理权限申请时的弹框提示。
 *
 * 该拦截器实现了 [OnPermissionInterceptor]，在 [XXPermissions] 的权限请求流程中
 * 展示权限说明。
 *
 * 主要功能：
 * - 发起系统权限请求后，在屏幕顶部显示权限说明弹框
 * - 展示自定义风格的权限说明弹框（标题 + 描述）
 * - 被拒绝时 Toast 提示
 * - 被永久拒绝时展示权限说明对话框
 *
 * @param mTitle 权限标题，用于弹框主标题
 * @param mContent 权限描述，用于说明权限用途
 */
class PermissionPopupInterceptor(
    private var mTitle: String,
    private val mContent: String
) : OnPermissionInterceptor {

    /** 权限说明弹框 */
    private var permissionPopup: PopupWindow? = null

    /** 是否正在申请权限 */
    private var requesting: Boolean = false

    /** 主线程 Handler，用于延迟执行弹框展示 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 关闭权限说明弹框
     */
    private fun dismissPopup() {
        val popup = permissionPopup ?: return
        if (!popup.isShowing) {
            return
        }
        popup.dismiss()
    }

    /**
     * 判断某个权限是否为 API 30 以下的 MANAGE_EXTERNAL_STORAGE。
     *
     * @param permission 权限字符串
     * @return true 表示 API < 30 且为 MANAGE_EXTERNAL_STORAGE
     */
    private fun isManageStorageRestricted(permission: String): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                TextUtils.equals(Permission.MANAGE_EXTERNAL_STORAGE, permission)
    }

    /**
     * 发起系统权限请求，并在 300 毫秒后（shouldShow 为 true 时）展示权限说明弹框。
     *
     * @param activity 当前 Activity
     * @param permissions 本次需要请求的权限列表
     * @param callback 权限申请回调，透传给 PermissionFragment
     * @param shouldShow 是否展示权限说明弹框
     */
    fun launchRequest(
        activity: Activity,
        permissions: ArrayList<String>,
        callback: OnPermissionCallback?,
        shouldShow: Boolean = true
    ) {
        PermissionFragment.launch(activity, permissions, this@PermissionPopupInterceptor, callback)
        mainHandler.postDelayed(
            {
                // A request that has already finished has no popup to show
                if (!shouldShow || !requesting) {
                    return@postDelayed
                }
                if (!activity.isFinishing && !activity.isDestroyed) {
                    showPopup(activity, activity.window.decorView as ViewGroup)
                }
            },
            300
        )
    }

    /**
     * 展示自定义的权限说明对话框。
     *
     * @param activity 当前 Activity
     * @param allPermissions 完整权限列表
     * @param deniedPermissions 被拒绝的权限列表
     * @param callback 权限申请回调
     */
    private fun showRationale(
        activity: Activity?,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        callback: OnPermissionCallback?
    ) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        PermissionDialog.show(activity,
            this@PermissionPopupInterceptor.mTitle,
            this@PermissionPopupInterceptor.mContent,
            callback = ShowRationaleCallback(activity, deniedPermissions, this@PermissionPopupInterceptor, callback, allPermissions))
    }


    /**
     * 展示自定义权限说明弹框。
     *
     * 会取 DecorView 作为锚点，使用 PopupWindow 作为弹框容器。
     * 弹框内容从 R.layout.media_picker_popup_permission_description 加载，
     * 并填充标题和描述文字。背景透明，宽度铺满屏幕，顶部对齐。
     *
     * @param activity 当前 Activity，用于获取 Window 和 LayoutInflater
     * @param decorView DecorView，作为弹框的挂载锚点
     */
    private fun showPopup(activity: Activity, decorView: ViewGroup) {
        if (permissionPopup == null) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.media_picker_popup_permission_description, decorView, false)
            permissionPopup = PopupWindow(activity)
            with(permissionPopup!!) {
                setContentView(view)
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                animationStyle = android.R.style.Animation_Dialog
                isTouchable = true
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        permissionPopup!!.contentView.findViewById<TextView>(R.id.mediaPicker_permission_title).text =
            mTitle

        permissionPopup!!.contentView.findViewById<TextView>(R.id.mediaPicker_permission_content).text =
            mContent

        permissionPopup!!.showAtLocation(decorView, Gravity.TOP, 0, 0)
    }

    /**
     * 权限被拒绝请求的回调。
     *
     * 判断是否被永久拒绝：
     * - 若 [doNotAskAgain] 为 true，说明被永久拒绝，更新标题并展示权限说明对话框
     * - 否则，Toast 提示未授予权限
     *
     * @param activity 当前 Activity
     * @param allPermissions 完整权限列表（含已授权的）
     * @param deniedPermissions 被拒绝的权限列表
     * @param doNotAskAgain 是否被不再提示（永久拒绝）
     * @param callback 权限申请回调
     */
    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        doNotAskAgain: Boolean,
        callback: OnPermissionCallback?
    ) {
        callback?.onDenied(deniedPermissions, doNotAskAgain)
        // 权限被永久拒绝时，展示权限说明对话框
        if (doNotAskAgain) {
            // 根据被拒绝的权限生成标题
            mTitle = PermissionStrings.getPermissionString(deniedPermissions.toMutableList())
            showRationale(activity, allPermissions, deniedPermissions, callback)
        } else {
            Toast.makeText(activity, "未授予权限，会导致功能无法使用", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 权限请求流程结束后的回调。
     *
     * 当权限请求全部处理完毕时调用，此时需要：
     * - 重置 [requesting] 标志
     * - 关闭权限说明弹框
     *
     * @param activity 当前 Activity
     * @param allPermissions 完整权限列表
     * @param doNotAskAgain 此处未使用
     * @param callback 权限申请回调
     */
    override fun finishPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        doNotAskAgain: Boolean,
        callback: OnPermissionCallback?
    ) {
        requesting = false
        dismissPopup()
    }

    /**
     * 权限通过请求的回调，将结果透传给 callback。
     *
     * @param activity 当前 Activity
     * @param allPermissions 完整权限列表
     * @param grantedPermissions 已授权的权限列表
     * @param allGranted 是否全部授权
     * @param callback 权限申请回调
     */
    override fun grantedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        grantedPermissions: MutableList<String>,
        allGranted: Boolean,
        callback: OnPermissionCallback?
    ) {
        if (callback == null) {
            return
        }
        callback.onGranted(grantedPermissions, allGranted)
    }

    /**
     * 权限触发申请的入口回调。
     *
     * 执行流程：
     * 1. 遍历待申请权限，将特殊权限（及 API 30 以下的 MANAGE_EXTERNAL_STORAGE）与其他权限分开
     * 2. 竖屏且不存在未授予的特殊权限时，调用 [launchRequest] 发起系统权限请求，并在 300 毫秒后展示说明弹框
     * 3. 否则若存在特殊权限，展示权限说明对话框；都不是（横屏）时直接发起系统权限请求
     *
     * @param activity 当前 Activity
     * @param allPermissions 本次需要申请的完整权限列表
     * @param callback 权限申请回调，透传给 XXPermissions
     */
    override fun launchPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        callback: OnPermissionCallback?
    ) {
        // 标记当前正在申请权限
        requesting = true
        // 获取尚未授予的权限
        val deniedPermissions = XXPermissions.getDenied(activity, allPermissions)
        val orientation = activity.resources.configuration.orientation
        mTitle = PermissionStrings.getPermissionString(deniedPermissions.toMutableList())
        // 竖屏时默认直接发起请求
        var shouldShow = orientation == Configuration.ORIENTATION_PORTRAIT
        val specialPermissions = arrayListOf<String>()
        val otherPermissions = arrayListOf<String>()
        for (permission in allPermissions) {
            if (XXPermissions.isSpecial(permission)
                || isManageStorageRestricted(permission)
            ) {
                // 特殊权限与其他权限分开存放
                specialPermissions.add(permission)
            } else {
                otherPermissions.add(permission)
            }
            // 存在未授予的特殊权限时，不直接发起请求
            if (XXPermissions.isSpecial(permission)
                && !XXPermissions.isGranted(activity, permission)
                && !isManageStorageRestricted(permission)
            ) {
                shouldShow = false
            }
        }

        if (shouldShow) {
            launchRequest(activity, ArrayList(deniedPermissions), callback, requesting)
        } else if (specialPermissions.isNotEmpty()) {
            PermissionDialog.show(activity,
                this@PermissionPopupInterceptor.mTitle,
                this@PermissionPopupInterceptor.mContent,
                callback = LaunchRationaleCallback(activity, specialPermissions, this, otherPermissions, callback))
        } else {
            // 横屏时直接发起请求，不展示说明弹框
            launchRequest(activity, ArrayList(deniedPermissions), callback, false)
        }

    }
}
