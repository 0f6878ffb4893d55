/*
 * Debounced click handler that stores pending action 1 and then asks the fragment to show its ad.
 * TestFragment turns action 1 into a single-image picker launch when the ad is dismissed.
 */
package com.pelrara.height.fragment

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime

class SetSingleActionClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val fragment: TestFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val last = view.lastClickTime
        if (now - last > intervalMillis || view is Checkable) {
            view.lastClickTime = now
            TestFragment.setPendingAction(fragment, 1)
            TestFragment.triggerPendingAction(fragment)
        }
    }
}
