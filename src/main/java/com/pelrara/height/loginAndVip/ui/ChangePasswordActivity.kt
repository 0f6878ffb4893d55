/*
 * Checks the form locally, then posts the user id with the old and new password. On code 200 it
 * stores the new password in the saved user and closes. The checks run in order and only the first
 * failing one is shown, so an empty old password is reported before any problem with the new one.
 */
package com.pelrara.height.loginAndVip.ui

import android.widget.Toast
import com.pelrara.height.R
import com.pelrara.height.base.BaseActivity
import com.pelrara.height.loginAndVip.model.ApiModel
import com.pelrara.height.sign.UserSession
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_change_password.*
import rxhttp.wrapper.param.RxHttp

/** Changes the account password (api/changePassword); the new one is checked like registration. */
class ChangePasswordActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_change_password

    override fun init() {
        topBar.setTitle("修改密码")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        btn_submit.setOnClickListener { submit() }
    }

    private fun submit() {
        val old = et_old_password.text.toString()
        val pw = et_new_password.text.toString()
        // For example, a new password "12345" gets the length tip, and "123456" with a different
        // confirmation gets the mismatch tip.
        val tip = when {
            old.isEmpty() -> "请输入原密码"
            pw.isEmpty() -> "请输入新密码"
            pw.length < 6 -> "密码的长度不能少于6个字符"
            pw != et_new_password1.text.toString() -> "密码不一致"
            else -> null
        }
        if (tip != null) return showErrorTip(topBar, tip)
        showLoading("正在提交")
        RxHttp.postForm("api/changePassword").add("userId", UserSession.getInstance().userId)
            .add("oldPassword", old).add("newPassword", pw)
            .asClass(ApiModel::class.java).to(RxLife.toMain(this))
            .subscribe({
                dismissLoading()
                if (it.code == 200) {
                    val user = UserSession.getInstance().user
                    // The saved password is updated because loadUserAndAutoLogin logs in with it
                    // on later starts, and the old one would now be rejected.
                    user.password = pw
                    UserSession.getInstance().saveUser(user)
                    Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else showErrorTip(topBar, it.msg ?: "修改失败，请重试")
            }, {
                dismissLoading()
                showErrorTip(topBar, "网络异常，请稍后重试")
            })
    }
}
