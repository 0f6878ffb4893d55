package com.pelrara.height.loginAndVip.model

import com.pelrara.height.sign.VipTypeNames
import com.google.gson.annotations.SerializedName

import org.litepal.crud.LitePalSupport

/**
 * 优惠券model
 */

class CouponModel : LitePalSupport() {

    /**
     * The JSON key tableId fills the local LitePal key, while the server's id goes to couponId, so
     * the two ids never clash.
     */
    @SerializedName("tableId")
    var id: Long = 0 //本地主键id

    @SerializedName("id")
    var couponId: Long = 0//优惠券的id

    var vipTimes: String? = null //单月或者多月类型

    //vip的名字： 单月，三月 等等 需要转成全局格式
    var vipType: String = ""
    //倒计时时长（分钟）
    var cDown: Long = 0

    //新价格
    var price: String = ""

    //优惠券开始时间
    var couponStartTime: Long = 0

    //通知类型
    var notifiType: Int = 0

    //运营彩蛋的时候  展示的图片
    var retUrl: String = ""

    //运营彩蛋的时候 展示的文案
    var retContent: String = ""

    val vipValueByValue: String
        get() = VipTypeNames.getVipLableByValue(vipType)

    //倒计时时长（毫秒单位）
    fun getDownTimeMills(): Long {
        // cDown is in minutes; for example, 5 gives 5*60*1000 = 300,000 ms.
        return cDown * 60 * 1000
    }
}
