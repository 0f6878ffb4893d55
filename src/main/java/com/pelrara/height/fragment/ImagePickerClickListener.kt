/*
 * Debounced click handler that opens the shared picker for one image. Only the view given to the
 * constructor is checked, not the clicked argument. Its result goes to request-code branch 1,
 * which shows the path and loads the image.
 */
package com.pelrara.height.fragment

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime
import com.zendarel.media.picker.model.MediaPickerParameter

class ImagePickerClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val fragment: TestFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val last = view.lastClickTime
        // Ignore repeated clicks within the interval unless the view is checkable
        if (now - last > intervalMillis || view is Checkable) {
            // The stamp changes only on accepted clicks. With a 200 ms interval and a stamp of
            // 1000, clicks at 1150 and 1200 are dropped, and a click at 1201 passes.
            view.lastClickTime = now
            TestFragment.getPickerLauncher(fragment).launch(MediaPickerParameter().requestCode(1))
        }
    }
}
