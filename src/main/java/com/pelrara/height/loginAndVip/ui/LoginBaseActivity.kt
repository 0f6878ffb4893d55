/*
 * Sends every login route through request, which adds appid, parses an ApiModel and hands the
 * answer to onLoginResult. Subclasses call initLoginBase during setup and wire login,
 * registerAccount, wechatLogin or huaweiLogin to their buttons. The register screen is started
 * through resultLauncher, and its RESULT_OK closes this screen with the same result.
 */
package com.pelrara.height.loginAndVip.ui

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.pelrara.height.R
import com.pelrara.height.base.BaseActivity
import com.pelrara.height.loginAndVip.model.ApiModel
import com.pelrara.height.sign.HuaweiSignIn
import com.pelrara.height.sign.UserSession
import com.pelrara.height.sign.WeChatAuth
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

/**
 * What the login and register screens share: account login (api/login), registration
 * (api/register), WeChat and Huawei login, tips, the isBuy flag and the register launcher.
 * A logged-in user is kept by UserSession; the screen then returns RESULT_OK and closes, and with
 * isBuy the VIP center opens.
 */
abstract class LoginBaseActivity : BaseActivity() {
    /**
     * Created as a field initialiser so registration happens before the activity starts, which the
     * Activity Result API requires.
     */
    private val registerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }

    abstract fun getTopBar(): QMUITopBarLayout

    open fun initListeners() {}

    open fun isTopBarVisible() = true

    fun isBuy() = intent.getBooleanExtra("isBuy", false)

    fun resultLauncher() = registerLauncher

    fun initLoginBase() {
        getTopBar().visibility = if (isTopBarVisible()) View.VISIBLE else View.GONE
        getTopBar().addLeftBackImageButton().setOnClickListener { finish() }
        initListeners()
    }

    fun showTip(topBar: QMUITopBarLayout, tip: String) = showErrorTip(topBar, tip)

    /**
     * Unlike registerAccount, this opens no loading dialog; the dismissLoading in onLoginResult
     * also handles the case where none is showing.
     */
    fun login(username: String, password: String, loginType: String) =
        request(RxHttp.postForm("api/login").add("username", username).add("password", password)
            .add("loginType", loginType), password)

    fun registerAccount(username: String, nickName: String, password: String, loginType: String) {
        showLoading("正在注册")
        request(RxHttp.postForm("api/register").add("username", username).add("nickName", nickName)
            .add("password", password).add("loginType", loginType), password)
    }

    private fun agreed(): Boolean {
        // Only a checkbox that exists and is unselected blocks. In a layout without
        // login_policy_agree the lookup gives null, the comparison with false fails, and login
        // proceeds.
        if (findViewById<View>(R.id.login_policy_agree)?.isSelected == false) {
            showTip(getTopBar(), "请阅读并同意隐私政策和用户协议")
            return false
        }
        return true
    }

    fun huaweiLogin() {
        // The unavailability tip is shown only after the policy check passes.
        if (agreed() && !HuaweiSignIn.isAvailable(this)) showTip(getTopBar(), "华为账号登录暂不可用，请使用其他方式登录")
    }

    fun wechatLogin() {
        if (!agreed()) return
        // sent is null when WeChatAuth has no instance; the != true test treats that like false
        // and shows the not-installed tip.
        val sent = WeChatAuth.getInstance()?.login(object : WeChatAuth.Callback {
            override fun onSuccess(code: String) {
                showLoading("正在登录")
                // A null password leaves the WeChat user's password as the server sent it.
                request(RxHttp.postForm("api/wxLogin").add("code", code), null)
            }

            override fun onCancel() = showTip(getTopBar(), "已取消微信登录")

            override fun onError() = showTip(getTopBar(), "微信登录失败")
        })
        if (sent != true) showTip(getTopBar(), "微信登录不可用，请确认已安装微信")
    }

    private fun request(http: RxHttp, password: String?) {
        http.add("appid", "YOUR_APP_ID").asClass(ApiModel::class.java).to(RxLife.toMain(this))
            .subscribe({ onLoginResult(it, password) }, {
                dismissLoading()
                showTip(getTopBar(), "网络异常，请稍后重试")
            })
    }

    private fun onLoginResult(result: ApiModel, password: String?) {
        dismissLoading()
        val user = result.obj
        if (result.code != 200 || user == null) {
            showTip(getTopBar(), result.msg ?: "登录失败")
            return
        }
        // Account logins keep the typed password in the saved user so UserSession can log in again
        // on a later start.
        if (password != null) user.password = password
        UserSession.getInstance().saveUser(user)
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
        // The VIP center is started before finish, so it opens on top of the screen that asked for
        // login.
        if (isBuy()) VipCenterActivity.start(this)
        setResult(RESULT_OK)
        finish()
    }
}
