/*
 * Shows the about screen with a fixed version label, and shows the customer-service QQ line and
 * working-hours note only once ServerConfig reports its config as loaded. The back button closes
 * the activity through DebouncedClickListener, which stores the time of each accepted click on the
 * view through the lastClickTime extension.
 */
package com.pelrara.height.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.Checkable
import com.pelrara.height.R
import com.pelrara.height.base.BaseActivity
import com.pelrara.height.sign.ServerConfig
import com.pelrara.height.util.click.lastClickTime
import kotlinx.android.synthetic.main.activity_about_us.*

@SuppressLint("SetTextI18n")
class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun init() {
        topBar.setTitle("关于我们")
        val backButton = topBar.addLeftBackImageButton()
        // Clicks that come within 200 ms of the last accepted one are dropped, so a quick double
        // tap calls finish once.
        backButton.setOnClickListener(DebouncedClickListener(backButton, 200L, this@AboutUsActivity))
        tv_app_version.text = "V1.3.0"
        // Until the config loads, kefuQq is not read. Both service views are set to GONE, so they
        // take no space in the layout.
        if (ServerConfig.configLoaded) {
            tv_customer_service.visibility = View.VISIBLE
            tv_service_des.visibility = View.VISIBLE
            tv_customer_service.text = "客服QQ: ${ServerConfig.kefuQq}"
            tv_service_des.text =
                "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
        } else {
            tv_customer_service.visibility = View.GONE
            tv_service_des.visibility = View.GONE
        }
    }
}

// Closes the activity, ignoring clicks that come sooner than [interval] ms after the last one.
private class DebouncedClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: AboutUsActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views skip the interval check. For example, if the last accepted click was at
        // 1000 ms, a tap at 1150 gives 150, which is not above 200, so it is ignored; a tap at
        // 1250 passes.
        if (currentTimeMillis - view.lastClickTime > interval || view is Checkable) {
            // The time is stored before finishing, so the next tap is measured from this one.
            view.lastClickTime = currentTimeMillis
            activity.finish()
        }
    }
}
