/*
 * Pairs a response code and message with a coupon list that starts empty.
 */
package com.pelrara.height.loginAndVip.model

import java.util.ArrayList

/**
 * 优惠券活动配置model
 */

class PreferentialConfigModel {

    var code: Int = 0
    var msg: String = ""
    var obj: ArrayList<CouponModel> = ArrayList()
}
