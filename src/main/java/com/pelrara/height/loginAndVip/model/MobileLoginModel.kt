/*
 * Carries a one-click login result: the mobile number, token, message and prefetch flag.
 */
package com.pelrara.height.loginAndVip.model

/**
 * 一键登录model
 */

class MobileLoginModel {
    var mobile: String = ""

    /*用来判断是否是预取的数据*/
    var isPrefetchResult: Boolean = false

    var token: String = ""
    var msg: String = ""
}
