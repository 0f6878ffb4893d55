/*
 * Wraps a status code, a message and phone data, where data starts non-null.
 */
package com.pelrara.height.loginAndVip.model

/**
 * 手机号登录校验model
 */
class MobileLoginCheckModel {
    var code: Int = 0
    var msg: String = ""

    var data: MobileLoginCheckDataModel = MobileLoginCheckDataModel()
}
