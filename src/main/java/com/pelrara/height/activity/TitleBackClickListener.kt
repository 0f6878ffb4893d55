/*
 * Back-button handler that finishes the owning activity, ignoring taps that arrive within
 * intervalTime of the last accepted one.
 */
package com.pelrara.height.activity

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime

class TitleBackClickListener(targetView: View,intervalTime:Long,activity: UserInfoCollectActivity) : View.OnClickListener {

    private var targetView: View? = targetView
    private var intervalTime = 0L /** 控件点击的间隔时间 */

    private var activity:UserInfoCollectActivity?=null
    init {
        this.intervalTime = intervalTime
        this.activity = activity
    }

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // The same strict timing rule as the other listeners applies. Repeated back taps within
        // the window trigger at most one finish.
        if(currentTime - targetView!!.lastClickTime > intervalTime || targetView is Checkable) {

            targetView!!.lastClickTime = currentTime

            // Skipped silently when activity is null.
            activity?.finish()

        }

    }
}
