/*
 * Builds the title of a permission prompt: each permission maps to a group name, repeated names
 * are dropped in first-seen order, and the rest are joined with "、" before "权限".
 */
package com.zendarel.media.picker.utils.permission

import android.Manifest

/**
 * Readable names of permissions, for the titles of the permission prompts.
 */
object PermissionStrings {

    /**
     * E.g. [CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] -> "相机、定位权限".
     */
    @JvmStatic
    fun getPermissionString(permissions: MutableList<String>): String {
        // distinct folds fine and coarse location into one "定位".
        val names = permissions.map { name(it) }.distinct()
        // An empty list gives just "权限".
        return names.joinToString("、") + "权限"
    }

    /**
     * Any permission not listed falls into "相关", so two unknown permissions still give only
     * "相关权限".
     */
    private fun name(permission: String): String = when (permission) {
        Manifest.permission.CAMERA -> "相机"
        Manifest.permission.RECORD_AUDIO -> "麦克风"
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        "android.permission.ACCESS_BACKGROUND_LOCATION" -> "定位"
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        "android.permission.MANAGE_EXTERNAL_STORAGE" -> "存储"
        "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
        "android.permission.READ_MEDIA_AUDIO" -> "媒体文件"
        else -> "相关"
    }
}
