/*
 * Holds the VIP configuration in memory; null until assigned.
 */
package com.pelrara.height.util

import com.pelrara.height.loginAndVip.model.VipConfigModel

/**
 * 内存中缓存的 VIP 配置。
 */
object VipConfigStore {

    @JvmStatic
    var vipConfig: VipConfigModel? = null
}
