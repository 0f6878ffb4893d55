/*
 * Debounced click handler that stores pending action 2. When TestFragment's ad is later dismissed,
 * that action launches a multi-image picker and records an "Edit" use. It then passes "Edit" to
 * the fragment's matched-ad check.
 */
package com.pelrara.height.fragment

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime

class EditActionClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val fragment: TestFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val last = view.lastClickTime
        if (now - last > intervalMillis || view is Checkable) {
            view.lastClickTime = now
            TestFragment.setPendingAction(fragment, 2)
            TestFragment.showMessage(fragment, "Edit")
        }
    }
}
