/*
 * Debounces clicks by storing each view's last accepted click time in a view tag; Checkable views
 * skip the debounce.
 */
package com.pelrara.height.util.click

import android.view.View
import android.widget.Checkable

var <T : View> T.lastClickTime: Long
    get() = (this.getTag(1766613352) as? Long) ?: 0
    set(value) = this.setTag(1766613352, value)

/**
 * 防抖点击扩展
 * @param interval 防抖间隔，默认 200 ms
 */
fun <T : View> T.singleClick(onClickListener: View.OnClickListener, interval:Long = 200){
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // With the 200 ms default, a tap 150 ms after the last accepted one is dropped.
        if (currentTime - lastClickTime > interval || this is Checkable) {
            lastClickTime = currentTime
            onClickListener.onClick(this)
        }
    }
}
