/*
 * Click handler that ignores a click arriving within intervalMillis of the last accepted click on
 * the same view, unless the view is Checkable. An accepted click marks video picking as the
 * fragment's pending action and passes a count of 5 to the fragment's counted ad dispatch.
 */
package com.pelrara.height.fragment

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime

class ActionCountClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val fragment: TestFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val last = view.lastClickTime
        if (now - last > intervalMillis || view is Checkable) {
            view.lastClickTime = now
            TestFragment.setPendingAction(fragment, 3)
            TestFragment.dispatchAction(fragment, 5)
        }
    }
}
