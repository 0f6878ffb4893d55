/*
 * Shows the account registration screen with a visible top bar and routes every click through
 * registerBtnClick, which first drops fast repeated clicks via ClickUtils. The clicks start
 * third-party login, toggle password visibility, open policy pages, toggle agreement, or submit
 * the form. submitRegister validates the form in a fixed order and stops at the first failing
 * rule, then calls registerAccount from LoginBaseActivity.
 */
package com.pelrara.height.loginAndVip.ui

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.pelrara.height.R
import com.pelrara.height.activity.PrivacyActivity
import com.pelrara.height.util.click.ClickUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : LoginBaseActivity() {
    override fun isTopBarVisible(): Boolean {
        return true
    }

    override fun init() {
        topBar.setTitle("账号注册")
        initLoginBase()
    }

    override fun getTopBar(): QMUITopBarLayout {
        return topBar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initListeners() {
    }

    // Views are compared by identity against each known control, and a view that matches none of
    // the branches does nothing.
    fun registerBtnClick(v: View) {
        if (ClickUtils.isFastClick()) {
            return
        }
        if (v == login_huawei) {
            huaweiLogin()
        } else if (v == login_wechat) {
            wechatLogin()
        } else if (v == passwordOp) {
            // isSelected holds the visibility state: selected shows the password as plain text
            // with the open-eye icon, and unselected masks it.
            passwordOp.isSelected = !passwordOp.isSelected
            if (passwordOp.isSelected) {
                passwordOp.setImageResource(R.mipmap.eye_open_ic)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                passwordOp.setImageResource(R.mipmap.eye_close_ic)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor after the last character once the transformation method has been
            // swapped.
            et_password.setSelection(et_password.length())
        } else if (v == password1Op) {
            password1Op.isSelected = !password1Op.isSelected
            if (password1Op.isSelected) {
                password1Op.setImageResource(R.mipmap.eye_open_ic)
                et_password1.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                password1Op.setImageResource(R.mipmap.eye_close_ic)
                et_password1.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            et_password1.setSelection(et_password1.length())

        } else if (v == register) {
            submitRegister()
        }else if (v == login_privacy_policy) {
            PrivacyActivity.start(mActivity, 0)
        }else if (v == login_user_agreement) {
            PrivacyActivity.start(mActivity, 1)
        }else if (v == login_policy) {
            // The agreement state lives in login_policy_agree.isSelected, and submitRegister reads
            // it before registering.
            login_policy_agree.isSelected = !login_policy_agree.isSelected
            if (login_policy_agree.isSelected) login_policy_agree.setImageResource(R.mipmap.agreement_on) else login_policy_agree.setImageResource(
                R.mipmap.agreement_off
            )
        }
    }

    // Checks run in this order: account empty, account shorter than 6, password empty, password
    // shorter than 6, passwords not matching, agreement unchecked. For example, the account
    // "abcde" stops at the second check with the 6-character tip.
    private fun submitRegister() {
        val username = et_account.getText().toString()
        if (username.length == 0) {
            showTip(topBar, "请输入账号")
            return
        }
        if (username.length < 6) {
            showTip(topBar, "账号的长度不能少于6个字符")
            return
        }

        val vPassword = et_password.getText().toString()
        if (vPassword.length == 0) {
            showTip(topBar, "请输入密码")
            return
        }

        if (vPassword.length < 6) {
            showTip(topBar, "密码的长度不能少于6个字符")
            return
        }
        val vPassword1 = et_password1.getText().toString()
        // Only the first password gets length checks; the confirmation only has to equal it
        // exactly.
        if (vPassword != vPassword1) {
            showTip(topBar, "密码不一致")
            return
        }

        if (!login_policy_agree.isSelected) {
            showTip(topBar, "请阅读并勾选用户协议")
            return
        }
        // Reached only when every check passes. The account text is passed as both the first and
        // second argument, with the literal "1" last.
        registerAccount(username, username, vPassword, "1")
    }
}
