/*
 * Combines an activity config and a coupon list, both null until set.
 */
package com.pelrara.height.loginAndVip.model

/**
 * 活动配置和优惠券列表
 */
class VipActivityModel {
    var code: Int = 0
    var msg: String = ""
    var couponList: List<CouponModel>? = null
        /**
         * Outside code can only read couponList.
         */
        private set
    var obj: ActivityConfigModel? = null
}
