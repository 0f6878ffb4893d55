/*
 * Throttled click handler for one view that opens PrivacyActivity with code 7 once a tap gets
 * through the time check.
 */
package com.pelrara.height.activity

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime

class DeviceClickListener(targetView: View,intervalTime:Long,activity: UserInfoCollectActivity) : View.OnClickListener {

    private var targetView: View? = targetView
    private var intervalTime = 0L /** 控件点击的间隔时间 */

    private var activity:UserInfoCollectActivity?=null
    init {
        this.intervalTime = intervalTime
        this.activity = activity
    }

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Example with intervalTime 200: stored time 5000 and tap at 5201 passes, tap at 5200 does
        // not. Checkable views are never throttled.
        if(currentTime - targetView!!.lastClickTime > intervalTime || targetView is Checkable) {

            // Updated only on a passing tap, so ignored taps do not extend the window.
            targetView!!.lastClickTime = currentTime

            activity?.let {
                PrivacyActivity.start(it,7)
            }

        }

    }
}
