/*
 * Debounced click handler that opens the shared picker in video mode with min(2) and max(9).
 * Request code 3 sends the result to the video branch, which reports the count. The same
 * parameters are used when pending action 3 fires after an ad.
 */
package com.pelrara.height.fragment

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime
import com.zendarel.media.picker.model.MediaPickerParameter

class VideoPickerClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val fragment: TestFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val last = view.lastClickTime
        if (now - last > intervalMillis || view is Checkable) {
            view.lastClickTime = now
            TestFragment.getPickerLauncher(fragment).launch(
                MediaPickerParameter().video().min(2).max(9).requestCode(3)
            )
        }
    }
}
