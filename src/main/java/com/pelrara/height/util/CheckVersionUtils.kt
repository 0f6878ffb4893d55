/*
 * Asks the server whether a newer build exists and, if so, shows an update dialog. The request
 * sends the app id, a fixed version code of 130 and the channel string. The caller's event
 * receives every response code on the main thread before any dialog appears, and only code 200
 * opens the UpdateAppUtils dialog.
 */
package com.pelrara.height.util

import com.pelrara.height.App
import com.pelrara.height.R
import com.pelrara.height.entity.AppUpdateModel
import com.pelrara.height.entity.AppUpdateResp
import model.UpdateConfig
import rxhttp.wrapper.param.RxHttp
import update.UpdateAppUtils

object CheckVersionUtils {
    fun checkAppVersion(event: (code:Int) -> Unit ={  }) {
        RxHttp.postForm("api/appIsRenew").apply {
            add("appid", "YOUR_APP_ID")
            add("versionCode", 130)
            add("channel", App.getInstance().getString(R.string.channel))
        }
            .asClass(AppUpdateResp::class.java)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { resp ->
                event(resp.code)
                if(resp.code == 200){
                    showUpdateDialog(resp.obj)
                }

            }
    }

    private fun showUpdateDialog(appUpdateModel: AppUpdateModel) {
        val updateDialog = UpdateConfig()
        //强制更新
        updateDialog.setForce(appUpdateModel.isRenew == 1)
        // The update is forced only when isRenew is 1; any other value lets the user skip it. The
        // Wi-Fi check is always on.
        updateDialog.setCheckWifi(true)
        val utils = UpdateAppUtils.getInstance()
        utils.apkUrl(appUpdateModel.apkUrl)
        utils.updateTitle("版本更新")
        utils.updateConfig(updateDialog)
        // The version name goes on the first line, followed by the server's change text.
        utils.updateContent("更新版本：${appUpdateModel.versionName}\n${appUpdateModel.renewContent}")
        utils.update()
    }
}
