/*
 * Debounced click handler that launches the shared picker for audio. A click is accepted when more
 * than intervalMillis have passed since the last accepted click on the view, or when the view is
 * Checkable.
 */
package com.pelrara.height.fragment

import android.view.View
import android.widget.Checkable
import com.pelrara.height.util.click.lastClickTime
import com.zendarel.media.picker.model.MediaPickerParameter

class AudioPickerClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val fragment: TestFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val last = view.lastClickTime
        if (now - last > intervalMillis || view is Checkable) {
            view.lastClickTime = now
            // Request code 4 sends the result to the audio branch of TestFragment's result
            // handler, which reports how many items were picked.
            TestFragment.getPickerLauncher(fragment).launch(
                MediaPickerParameter().audio().min(2).max(9).spanCount(1).requestCode(4)
            )
        }
    }
}
