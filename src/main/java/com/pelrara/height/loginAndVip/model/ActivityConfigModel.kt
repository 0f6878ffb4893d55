package com.pelrara.height.loginAndVip.model

/**
 * 优惠活动配置model
 */

class ActivityConfigModel {

    /*
    "id": 35, "activeId": "00f31eac9cb4458e903bbcdafeac464a", "activeType": 1, "activeName": "活动标题", "activityDeadline": 0, "newUserTime": 120000,
            "saleCycle": 0, "vipKey": "vip", "appid": "1", "appName": "高度", "state": 1, "stTime": "2019-07-15 13:01:14",
            "endTime": "2019-07-15 13:01:14", "oldPrice": "0", "newPrice": "0", "imageUrl": "图片链接", "backgroundUrl": "背景图片链接",
            "saleBanner": "限时优惠", "paperWork": "我的文案", "createDate": "2019-07-15 13:01:14", "updateDate": null, "remark": null
     */

    //id
    var id: Long = 0
    //活动id
    var activeId: String = ""
    //活动类型
    var activeType: Int = -1
    //活动标题
    var activeName: String = ""
    //结束时间
    var activityDeadline: Long = 0

    //新用户时间
    var newUserTime: Long = 0

    //结束时间-开始时间
    var saleCycle: Long = 0
    //前端vip的key值
    var vipKey: String = ""
    //请求插件自带id
    var appid: String = ""
    //产品名称
    var appName: String = ""
    //当前的状态
    var state: Int = -1
    //开始时间
    var stTime: String = ""
    //结束时间
    var endTime: String = ""
    //老价格
    var oldPrice: String = ""
    //新价格
    var newPrice: String = ""
    //图片链接
    var imageUrl: String? = null
    //背景图片链接
    var backgroundUrl: String? = null
    //标签名
    var saleBanner: String = ""
    //文案
    var paperWork: String = ""
    //创建时间
    var createDate: String = ""
    //更新时间
    var updateDate: String = ""
    //备注
    var remark: String = ""


    /**
     * 获取正在活动用户的到期时长（毫秒单位）
     * 活动类型1、新用户，接着展示活动信息的返回字段的新用户倒计时
    活动类型2、限时抢购，接着展示新用户saleCycle倒计时
    活动类型3、老用户、没改动过的用户，返回结束时间，接着倒计时这个结束时间值
     */
    fun getDownTimeMills(): Long {
        // Types 1 and unknown types already hold milliseconds, but type 2's saleCycle is in
        // minutes. For example, a saleCycle of 30 gives 30*60*1000 = 1,800,000 ms. Every type
        // other than 1 or 2, including the default -1, falls back to activityDeadline.
        return when (activeType) {
            1 -> newUserTime
            2 -> saleCycle * 60 * 1000
            else -> activityDeadline
        }
    }


    /**
     * Only types 2 and 3 return true; type 1 and the default -1 return false.
     */
    fun isNeedSaveStartTime(): Boolean {
        return activeType == 2 || activeType == 3
    }
}
