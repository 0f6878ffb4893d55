/*
 * A serializable id and title pair with optional content and selection flag.
 */
package com.pelrara.height.entity

import java.io.Serializable

class CommonModel(
    var id:Int,
    var title:String,
    var content:String="",
    var isSelect:Boolean=false
): Serializable {

    constructor() : this(0, "")
}
