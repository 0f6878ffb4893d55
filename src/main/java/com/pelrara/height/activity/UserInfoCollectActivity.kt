/*
 * Screen listing personal-information categories. Four text rows and the top-bar back button each
 * get their own throttled listener: the rows open PrivacyActivity with different codes, and the
 * back button finishes the screen. Views are fetched through a small id-to-view cache. The
 * companion entry point opens this screen only for a logged-in session and otherwise routes to the
 * login screen.
 */
package com.pelrara.height.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelrara.height.R
import com.pelrara.height.base.BaseActivity
import com.pelrara.height.loginAndVip.ui.LoginIndexActivity
import com.pelrara.height.sign.UserSession
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class UserInfoCollectActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            // When not logged in, LoginIndexActivity is started with false instead, and this
            // screen is never opened.
            if(UserSession.getInstance().isLoggedIn()){
                val intent = Intent(context, UserInfoCollectActivity::class.java)
                context.startActivity(intent)
            }else{
                LoginIndexActivity.start(context, false)
            }

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_information_collect

    /**
     * Every listener gets a 200 ms window, so a quick double tap on a row opens a single page.
     */
    override fun init() {

        val topBar = findCachedViewById(R.id.topBar) as QMUITopBarLayout
        topBar.setTitle("个人信息收集清单")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(TitleBackClickListener(backButton, 200, this))

        val tvUserInfo = findCachedViewById(R.id.tvUserInfo) as TextView
        tvUserInfo.setOnClickListener(BasicInfoClickListener(tvUserInfo, 200, this))
        val tvUserIdCardInfo = findCachedViewById(R.id.tvUserIdCardInfo) as TextView
        tvUserIdCardInfo.setOnClickListener(IdCardClickListener(tvUserIdCardInfo,200,this) )
        val tvUserServiceInfo = findCachedViewById(R.id.tvUserServiceInfo) as TextView
        tvUserServiceInfo.setOnClickListener(ServiceClickListener(tvUserServiceInfo,200,this) )
        val tvUserDevice = findCachedViewById(R.id.tvUserDevice) as TextView
        tvUserDevice.setOnClickListener(DeviceClickListener(tvUserDevice,200,this) )
    }


    /**
     * Filled lazily by findCachedViewById. An id whose lookup returns null is not stored, so it is
     * looked up again on the next call.
     */
    val viewCache: MutableMap<Int, View> = java.util.LinkedHashMap()

    fun findCachedViewById(i: Int): View? {
        // A hit returns the cached view without calling findViewById again.
        var rootView = viewCache[i]
        if (rootView == null) {
            rootView = findViewById(i)
            if (rootView != null) {
                viewCache[i] = rootView
            }
        }
        return rootView
    }


}
