package com.pelrara.height.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pelrara.height.R
import com.pelrara.height.activity.PrivacyActivity
import com.pelrara.height.util.click.ClickUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class LoginPasswordActivity : LoginBaseActivity() {
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun getLayoutId() = R.layout.activity_login_password
    override fun getTopBar() = findViewCached(R.id.topBar) as QMUITopBarLayout
    override fun initListeners() {

    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        initLoginBase()
        (findViewCached(R.id.tvWelcome) as TextView).text = "欢迎登录" + getString(R.string.app_name)
    }

     fun loginPasswordBtnClick(v: View) {
        // Rapid repeated taps are dropped before any branch runs, so one burst of taps never fires
        // an action twice.
        if (ClickUtils.isFastClick()) {
            return
        }
        if (v == findViewCached(R.id.login_huawei)) {
            huaweiLogin()
        } else if (v == findViewCached(R.id.login_wechat)) {
            wechatLogin()
        } else if (v == findViewCached(R.id.login_password_op)) {
            val imgView = findViewCached(R.id.login_password_op) as QMUIAlphaImageButton
            // The button's selected state is the only record of whether the password is shown. The
            // icon and the transformation method both follow it.
            imgView.isSelected = !imgView.isSelected
            if (imgView.isSelected) {
                imgView.setImageResource(R.mipmap.eye_open_ic)
                (findViewCached(R.id.login_password) as EditText).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                imgView.setImageResource(R.mipmap.eye_close_ic)
                (findViewCached(R.id.login_password) as EditText).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            val pwdEtText = findViewCached(R.id.login_password) as EditText
            // Puts the cursor after the last character once the transformation has changed, so
            // typing continues at the end.
            pwdEtText.setSelection(pwdEtText.length())
        } else if (v == findViewCached(R.id.login_turn_register)) {
            val intent = Intent(mContext, RegisterActivity::class.java)
            intent.putExtra("isBuy", isBuy())
            resultLauncher().launch(intent)
        } else if (v == findViewCached(R.id.login)) {
            //点击登录
            attemptLogin()
        } else if (v == findViewCached(R.id.login_privacy_policy)) {
            PrivacyActivity.start(mContext, 0)
        } else if (v == findViewCached(R.id.login_user_agreement)) {
            PrivacyActivity.start(mContext, 1)
        } else if (v == findViewCached(R.id.login_policy)) {
            val view = findViewCached(R.id.login_policy_agree) as ImageView
            val viewSelected = view.isSelected;
            view.isSelected = !viewSelected
            if (view.isSelected) {
                view.setImageResource(R.mipmap.agreement_on)
            } else {
                view.setImageResource(R.mipmap.agreement_off)
            }
        }
    }


    private fun attemptLogin() {
        val usernameEt = findViewCached(R.id.login_account) as EditText
        val passwordEt = findViewCached(R.id.login_password) as EditText

        // Store values at the time of the login attempt.
        val username = usernameEt.getText().toString()
        val password = passwordEt.getText().toString()
        // The checks run in order: account, then password, then agreement. The first failure shows
        // a tip and returns, so showLoading is reached only when all three pass.
        if (username.isEmpty()) {
            showTip(findViewCached(R.id.topBar) as QMUITopBarLayout, "请输入账号")
            return
        }

        if (password.isEmpty()) {
            showTip(findViewCached(R.id.topBar) as QMUITopBarLayout, "请输入密码")
            return
        }
        // Agreement is read from the selected state of the policy image, which the login_policy
        // branch toggles.
        val agreed = (findViewCached(R.id.login_policy_agree) as ImageView).isSelected;
        if (!agreed) {
            showTip(findViewCached(R.id.topBar) as QMUITopBarLayout, "请阅读并同意隐私政策和用户协议")
            return
        }
        showLoading("正在登录")
        // MineActivity compares loginType against this same "1" to show the username instead of
        // the nick name.
        login(username, password, "1")
    }

    /**
     * Returns the view for id and memoises it. When findViewById finds nothing, the lambda's
     * return null leaves the whole function before getOrPut stores anything, so a missing id is
     * looked up again on the next call.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
}
