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
import com.pelrara.height.util.click.getLastClickTime
import com.pelrara.height.util.click.setLastClickTime
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.f_2
import kotlinx.android.synthetic.main.activity_user.*
import org.jetbrains.anko.internals.a
import rxhttp.wrapper.param.s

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
        topBar.p("个人中心")
        val backButton = topBar.g()
        backButton.setOnClickListener(ThrottledClickListener(backButton, 200, this))
        vipCenterLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onVipCenterResult(result) }
        refreshUserInfo()
        refreshVipInfo()
    }

    class ThrottledClickListener(
        private val targetView: View,
        private val interval: Long,
        private val activity: UserActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = getLastClickTime(targetView)
            if (currentTime - lastClickTime > interval || targetView is Checkable) {
                setLastClickTime(targetView, currentTime)
                val button = targetView as QMUIAlphaImageButton
                activity.finish()
            }
        }
    }


    //监听vip信息变更
    private fun onVipCenterResult(result: ActivityResult) {
        if (result.resultCode == -1) {
            refreshVipInfo()
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_user


    fun userBtnClick(view: View) {
        if (ClickUtils.isFastClick()) {
            return
        }
        when (view) {
            changePassword -> {
                a.c(this, ChangePasswordActivity::class.java, arrayOf())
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
        QMUIDialog.a(mActivity)
            .t("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
            .c("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .c("注销") { dialog, _ ->
                dialog.dismiss()
                deleteAccount()
            }
            .u()
    }

    private fun deleteAccount() {
        showLoading()
        s.s("api/delAccount").apply {
            w("username", UserSession.getInstance().user.username)
            w("appid", "YOUR_APP_ID")
            w("password", UserSession.getInstance().user.password)
        }
            .c(AdConfigModel::class.java)
            .i(f_2.c(this))
            .b({ app ->
                onDeleteAccountSuccess(app)
            }, { e ->
                onDeleteAccountError(e)
            })
    }

    private fun onDeleteAccountSuccess(app:AdConfigModel){
        hideLoading()
        if(app.code == 200){
            UserSession.getInstance().logout()
            Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show()
            finish()
        }else{
            showErrorTip(topBar,"注销失败，请重试")
        }
    }

    private fun onDeleteAccountError(e:Throwable){
        hideLoading()
        showErrorTip(topBar,"注销失败，请重试")
    }
}
