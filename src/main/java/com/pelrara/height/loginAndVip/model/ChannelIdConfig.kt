/*
 * Maps the build's channel_name string resource to a numeric server channel id through a fixed
 * name table.
 */
package com.pelrara.height.loginAndVip.model

import com.pelrara.height.App
import com.pelrara.height.R

/**
 * 渠道名与服务器渠道id的对应关系
 * */

object ChannelIdConfig {
    private val namesAndId = hashMapOf<String, Int>(
        "huawei" to 8,
        "vivo" to 9,
        "xiaomi" to 11,
        "oppo" to 12,
        "tecent" to 13,
        "wandoujia" to 14,
        "three" to 15,
        "baidu" to 16,
        "meizu" to 17,
        "honor" to 21
    )

    @JvmStatic
    fun getValue(): Int? {
        // Returns null when the resource value matches no key, and matching is case-sensitive.
        return namesAndId[App.getInstance().getString(R.string.channel_name)]
    }
}
