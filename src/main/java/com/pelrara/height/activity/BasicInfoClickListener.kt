/*
 * Throttles taps on one view and, when a tap passes the check, opens PrivacyActivity with code 4
 * from the owning UserInfoCollectActivity.
 */
package com.pelrara.height.activity

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime

class BasicInfoClickListener(targetView: View, intervalTime: Long, activity: UserInfoCollectActivity) :
    View.OnClickListener {

    private var targetView: View? = targetView
    private var intervalTime = 0L /** 控件点击的间隔时间 */

    private var activity: UserInfoCollectActivity? = null

    init {
        this.intervalTime = intervalTime
        this.activity = activity
    }

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // A tap passes when more than intervalTime ms have gone since the view's stored
        // lastClickTime. With a 200 ms interval, taps at 1000 and 1150 open one page. Checkable
        // views always pass.
        if (currentTime - targetView!!.lastClickTime > intervalTime || targetView is Checkable) {

            // The stamp is taken before navigating, so any tap inside the window is dropped.
            targetView!!.lastClickTime = currentTime

            activity?.let {
                PrivacyActivity.start(it, 4)
            }

        }

    }
}
