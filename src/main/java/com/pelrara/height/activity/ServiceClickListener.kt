/*
 * Opens PrivacyActivity with code 6 when the target view is tapped, ignoring taps that come faster
 * than intervalTime.
 */
package com.pelrara.height.activity

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime

class ServiceClickListener(targetView: View,intervalTime:Long,activity: UserInfoCollectActivity) : View.OnClickListener {

    private var targetView: View? = targetView
    private var intervalTime = 0L /** 控件点击的间隔时间 */

    private var activity:UserInfoCollectActivity?=null
    init {
        this.intervalTime = intervalTime
        this.activity = activity
    }

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Elapsed time must exceed intervalTime. For example, 200 ms after a tap at 3000, the next
        // accepted tap is at 3201 or later. Checkable views bypass this.
        if(currentTime - targetView!!.lastClickTime > intervalTime || targetView is Checkable) {

            targetView!!.lastClickTime = currentTime

            // A null activity means the timestamp still moves but nothing opens.
            activity?.let {
                PrivacyActivity.start(it,6)
            }

        }

    }
}
