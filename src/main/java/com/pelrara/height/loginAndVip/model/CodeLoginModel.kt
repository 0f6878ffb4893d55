package com.pelrara.height.loginAndVip.model

/**
 * 验证码登录
 */

class CodeLoginModel {
    /*"msg": "success", "desc": "msg", "obj": "2737438637372"*/
    var code: Int = 0
    var msg: String = ""
    var desc: String = ""
    /**
     * obj stays a string, so long digit values are never parsed as numbers.
     */
    var obj: String = ""
}
