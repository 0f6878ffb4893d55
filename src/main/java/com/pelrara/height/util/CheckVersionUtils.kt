package com.pelrara.height.util

import com.pelrara.height.App
import com.pelrara.height.R
import com.pelrara.height.entity.AppUpdateModel
import com.pelrara.height.entity.AppUpdateResp
import h.b
import rxhttp.wrapper.param.s
import update.UpdateAppUtils

object CheckVersionUtils {
    fun checkAppVersion(event: (code:Int) -> Unit ={  }) {
        s.s("api/appIsRenew").apply {
            w("appid", "YOUR_APP_ID")
            w("versionCode", 130)
            w("channel", App.getInstance().getString(R.string.channel))
        }
            .c(AppUpdateResp::class.java)
            .c(f.a.a.a.b.b.b())
            .f { resp ->
                event(resp.code)
                if(resp.code == 200){
                    showUpdateDialog(resp.obj)
                }

            }
    }

    private fun showUpdateDialog(appUpdateModel: AppUpdateModel) {
        val updateDialog = b()
        //强制更新
        updateDialog.p(appUpdateModel.isRenew == 1)
        updateDialog.o(true)
        val utils = UpdateAppUtils.c()
        utils.a(appUpdateModel.apkUrl)
        utils.m("版本更新")
        utils.k(updateDialog)
        utils.l("更新版本：${appUpdateModel.versionName}\n${appUpdateModel.renewContent}")
        utils.j()
    }
}
