/*
 * Shared string constants named payType and orderUrl.
 */
package com.pelrara.height.entity

object Params {
    const val payType = "PayType"
    const val orderUrl = "OrderUrl"
}
