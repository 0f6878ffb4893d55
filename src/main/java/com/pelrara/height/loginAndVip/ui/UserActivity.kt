/*
 * Shows the signed-in user's profile and VIP status, and handles the profile actions: changing the
 * password, opening the VIP center, logging out and deleting the account. init wires the back
 * button and registers the VIP-center launcher, then fills both panels from UserSession. A
 * RESULT_OK coming back from the VIP center refreshes only the VIP panel. Logout and a successful
 * deletion both clear the session and finish the activity. Deletion first asks for confirmation in
 * a dialog, then sends a form POST whose reply code decides the outcome.
 */
package com.pelrara.height.loginAndVip.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.pelrara.height.R
import com.pelrara.height.base.BaseActivity
import com.pelrara.height.loginAndVip.model.AdConfigModel
import com.pelrara.height.sign.UserSession
import com.pelrara.height.sign.VipTypeNames
import com.pelrara.height.util.click.ClickUtils
import com.pelrara.height.util.click.lastClickTime
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_user.*
import org.jetbrains.anko.internals.AnkoInternals
import rxhttp.wrapper.param.RxHttp

class UserActivity : BaseActivity() {

    //vip信息变更监听
    private var vipCenterLauncher: ActivityResultLauncher<Intent>? = null

    //用户信息刷新
    private fun refreshUserInfo() {
        if (UserSession.getInstance().isLoggedIn()) {
            header.setImageResource(R.drawable.ic_avatar)
        } else {
            header.setImageResource(R.drawable.avata)
        }
        val user = UserSession.getInstance().user
        // Login type "1" shows the username and the change-password button. Any other type,
        // including null, shows the nickname and hides that button.
        if ("1" == user.loginType) {
            username.text = user.username
            nick.text = user.username
            changePassword.visibility = View.VISIBLE
        } else {
            username.text = user.nickName
            nick.text = user.nickName
            changePassword.visibility = View.GONE
        }
    }

    //vip信息刷新
    private fun refreshVipInfo() {
        val user = UserSession.getInstance().user
        if (UserSession.getInstance().isVip()) {
            continueVip.visibility = View.GONE
            vipState.text = "已开通会员"
            vipType.text = VipTypeNames.getVipTypeName(user.vipType)
            // VIP type "0" shows as long-term and leaves the day row as it is. Otherwise a null or
            // empty vipDay hides the day row, and any other value shows it with the days.
            when {
                "0" == user.vipType -> vipAvailableDays.text = "长期"
                TextUtils.isEmpty(user.vipDay) -> limitDayLayout.visibility = View.GONE
                else -> {
                    limitDayLayout.visibility = View.VISIBLE
                    vipAvailableDays.text = user.vipDay
                }
            }
        } else {
            continueVip.visibility = View.VISIBLE
            vipState.text = "未开通会员"
            vipType.text = "普通用户"
            vipAvailableDays.text = "0"
        }
    }

    override fun init() {
        topBar.setTitle("个人中心")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(ThrottledClickListener(backButton, 200, this))
        // Registered in init so the launcher exists before the activity starts. userBtnClick
        // launches it, and the result comes back through onVipCenterResult.
        vipCenterLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onVipCenterResult(result) }
        refreshUserInfo()
        refreshVipInfo()
    }

    /**
     * Closes the activity only when more than interval ms have passed since the last accepted
     * click on targetView; Checkable views always pass. With interval 200 and a last click at
     * 1000, a click at 1150 is ignored and one at 1250 finishes the activity.
     */
    class ThrottledClickListener(
        private val targetView: View,
        private val interval: Long,
        private val activity: UserActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = targetView.lastClickTime
            if (currentTime - lastClickTime > interval || targetView is Checkable) {
                targetView.lastClickTime = currentTime
                activity.finish()
            }
        }
    }


    //监听vip信息变更
    private fun onVipCenterResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            refreshVipInfo()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user


    fun userBtnClick(view: View) {
        // A click that ClickUtils reports as too fast is dropped before any branch runs.
        if (ClickUtils.isFastClick()) {
            return
        }
        // Branches are chosen by the identity of the clicked view; a view not listed here does
        // nothing.
        when (view) {
            changePassword -> {
                AnkoInternals.internalStartActivity(this, ChangePasswordActivity::class.java, arrayOf())
            }

            continueVip -> {
                vipCenterLauncher?.launch(Intent(this, VipCenterActivity::class.java))
            }

            loginOut -> {
                UserSession.getInstance().logout()
                Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
                finish()
            }

            delAccount -> {
                showDeleteAccountDialog()
            }
        }
    }



    private fun showDeleteAccountDialog() {
        QMUIDialog.MessageDialogBuilder(mActivity)
            .setMessage("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction("注销") { dialog, _ ->
                dialog.dismiss()
                deleteAccount()
            }
            .show()
    }

    private fun deleteAccount() {
        showLoading()
        // Sends the stored username and password with the app id. The reply is read as
        // AdConfigModel only for its code, and RxLife delivers it on the main thread, bound to
        // this activity's lifecycle.
        RxHttp.postForm("api/delAccount").apply {
            add("username", UserSession.getInstance().user.username)
            add("appid", "YOUR_APP_ID")
            add("password", UserSession.getInstance().user.password)
        }
            .asClass(AdConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ app ->
                onDeleteAccountSuccess(app)
            }, { e ->
                onDeleteAccountError(e)
            })
    }

    private fun onDeleteAccountSuccess(app:AdConfigModel){
        dismissLoading()
        // Only code 200 counts as deleted. Any other code, like a request error, keeps the session
        // and the page open and shows a retry tip.
        if(app.code == 200){
            UserSession.getInstance().logout()
            Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show()
            finish()
        }else{
            showErrorTip(topBar,"注销失败，请重试")
        }
    }

    private fun onDeleteAccountError(e:Throwable){
        dismissLoading()
        showErrorTip(topBar,"注销失败，请重试")
    }
}
