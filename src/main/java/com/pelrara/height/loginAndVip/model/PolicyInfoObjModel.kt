/*
 * Holds a policy page id and its URL.
 */
package com.pelrara.height.loginAndVip.model

class PolicyInfoObjModel {

    var id: Int = 0

    //服务网址
    var pageUrl: String = ""

    /**
     * Prints only pageUrl and leaves id out.
     */
    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }


}
