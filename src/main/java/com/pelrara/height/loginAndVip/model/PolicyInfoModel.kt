/*
 * Pairs a response code and message with one policy page object.
 */
package com.pelrara.height.loginAndVip.model

//各种政策网址
class PolicyInfoModel {

    var code: Int = 0
    var msg: String = ""


    var obj: PolicyInfoObjModel = PolicyInfoObjModel()
    /**
     * Prints the nested obj through PolicyInfoObjModel's own toString.
     */
    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }


}
