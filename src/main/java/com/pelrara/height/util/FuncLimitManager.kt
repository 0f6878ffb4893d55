/*
 * Decides whether a user may use a paid feature. VIP users always pass. Others are judged by a
 * per-feature use counter kept in the FuncSwitchConfig preferences and by the server switch that
 * fetchSwitchConfig loads into mSwitchSetData. canUseFunc and isWithinLimit also fire
 * checkUserVip, whose reply arrives later on the main thread, so the VIP flag they read is
 * whatever the session holds at that moment. Until the switch arrives, shouldRequireVip returns
 * false.
 */
package com.pelrara.height.util

import com.pelrara.height.App
import com.pelrara.height.R
import com.pelrara.height.entity.SwitchSetData
import com.pelrara.height.entity.SwitchSetModel
import com.pelrara.height.loginAndVip.model.ApiModel
import com.pelrara.height.sign.UserSession
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

object FuncLimitManager {

    /**
     * Null until fetchSwitchConfig gets code 200; any other code keeps the previous value.
     */
    private var mSwitchSetData: SwitchSetData? = null

    @JvmStatic
    fun canUseFunc(funName: String): Boolean {
        checkUserVip()
        val userIsVip = UserSession.getInstance().isVip()
        if (userIsVip) {
            return true
        }

        val sp =
            SpUtils(App.getInstance(), "FuncSwitchConfig")
        val useCount = sp.getInt("FuncUseCount$funName", 0)

        // A non-VIP user passes only while the switch is off and the feature is still unused. A
        // count of 0 with the switch off gives true; a count of 1, or the switch on, gives false.
        return !(shouldRequireVip() || useCount >= 1)
    }

    /**
     * 统计方法使用次数
     */
    @JvmStatic
    fun recordFuncUse(funName: String) {
        //会员不统计
        if (UserSession.getInstance().isVip()) {
            return
        }

        val sp =
            SpUtils(App.getInstance(), "FuncSwitchConfig")
        // Counting pauses while the switch requires VIP, since canUseFunc refuses in that case
        // regardless of the count.
        if(!shouldRequireVip()){
            sp.putInt("FuncUseCount$funName", sp.getInt("FuncUseCount$funName", 0) + 1)
        }
    }

    /**
     * 非会员时，level 小于 vipLevel 才可使用
     */
    @JvmStatic
    fun isWithinLimit(level: Int, vipLevel: Int): Boolean {
        //检查用户是否为VIP
        checkUserVip()
        val userIsVip = UserSession.getInstance().isVip()
        if (userIsVip) {
            return true
        }
        // Example: level 2 with vipLevel 3 passes; level 3 or higher does not.
        return !(level >= vipLevel)
    }

    @JvmStatic
    fun fetchSwitchConfig() {
        RxHttp.postForm("api/switch/getSwitchValueByParam").apply {
            add("appid", "YOUR_APP_ID")
            add("channel", App.getInstance().getString(R.string.channel))
        }
            .asClass(SwitchSetModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { resp ->
                if(resp.code == 200){
                    mSwitchSetData = resp.data
                }
            }

    }

    //查询该用户是否是vip
    @JvmStatic
    fun checkUserVip() {
        RxHttp.postForm("api/userIsVip").apply {
            add("appid", "YOUR_APP_ID")
            add("userId", UserSession.getInstance().userId)
        }
            .asClass(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { resp ->
                if (resp.code == 200) {
                    val obj = resp.getObj()
                    if (UserSession.getInstance().isVip() && obj.isVip == 0 || !UserSession.getInstance().isVip() && obj.isVip == 1) {
                        UserSession.getInstance().markNotVip()
                    }
                } else if (resp.code == -1) {
                    //该用户查询不到是vip
                    UserSession.getInstance().markNotVip()
                }
            }
    }

    private fun shouldRequireVip(): Boolean {
        return mSwitchSetData != null && mSwitchSetData!!.if_need_vip
    }

    fun getPayReferer(): String {
        val payReferer = mSwitchSetData?.payReferer
        // Returns an empty string when the config has not loaded or carries no referer.
        return payReferer ?: ""
    }
}
