/*
 * Debounced click handler that opens the shared picker with max(9) and request code 2. Its result
 * shows the number picked and loads the last item. The debounce check matches the other picker
 * listeners.
 */
package com.pelrara.height.fragment

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime
import com.zendarel.media.picker.model.MediaPickerParameter

class MultiImagePickerClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val fragment: TestFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val last = view.lastClickTime
        if (now - last > intervalMillis || view is Checkable) {
            view.lastClickTime = now
            TestFragment.getPickerLauncher(fragment).launch(MediaPickerParameter().max(9).requestCode(2))
        }
    }
}
