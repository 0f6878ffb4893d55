/*
 * Hosts a set of media picker buttons and ad-gated actions around one picker launcher. onAttach
 * registers the launcher, and every result comes back through onPickerResult, which picks a branch
 * by request code: 1 for a single image, 2 for multiple images, 3 for video and 4 for audio.
 * initViews wires each button to a listener class that debounces clicks and either launches the
 * picker directly or stores a pendingAction and calls one of the ad helpers. When an ad is
 * dismissed, the stored pendingAction is turned into a picker launch and then cleared.
 */
package com.pelrara.height.fragment

import android.widget.Button
import android.widget.ImageView
import com.pelrara.height.R
import com.pelrara.height.ad.AdFragment
import com.pelrara.height.util.FuncLimitManager
import com.bumptech.glide.Glide
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class TestFragment : AdFragment() {

    /**
     * Assigned only in onAttach. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pickerLauncher: androidx.activity.result.ActivityResultLauncher<MediaPickerParameter>
    /**
     * -1 means nothing is pending. The values 1, 2 and 3 select the picker that
     * launchPendingPicker opens after an ad.
     */
    private var pendingAction: Int = -1

    companion object {
        /**
         * Results whose isPicker is false are ignored, and any request code other than 1 to 4
         * falls through the when without effect.
         */
        private fun onPickerResult(fragment: TestFragment, result: MediaPickerResult) {
            if (result.isPicker) {
                when (result.requestCode) {
                    1 -> {
                        fragment.showTip(fragment.requireView().findViewById<QMUITopBarLayout>(R.id.topBar), result.firstPath)
                        Glide.with(fragment).load(result.firstPath).into(fragment.requireView().findViewById<ImageView>(R.id.ivTestImage))
                    }
                    2 -> {
                        fragment.showTip(fragment.requireView().findViewById<QMUITopBarLayout>(R.id.topBar),  "选择了${result.size()}张图片")
                        // Loads the last picked item. If three images come back, the index is 2.
                        val item = result.data[result.size() - 1]
                        Glide.with(fragment).load(item.path).into(fragment.requireView().findViewById<ImageView>(R.id.ivTestImage))
                    }
                    3 -> fragment.showTip(fragment.requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "选择了${result.size()}个视频")
                    4 -> fragment.showTip(fragment.requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "选择了${result.size()}个音频")
                }
            }
        }

        /**
         * Forwards the message to the ad layer. EditActionClickListener passes "Edit" here right
         * after storing pending action 2.
         */
        fun showMessage(fragment: TestFragment, message: String) {
            fragment.showAdIfMatched(message)
        }

        // Opens the picker that was chosen before the ad, then clears the choice
        private fun launchPendingPicker(fragment: TestFragment) {
            // Action 1 opens a single-image pick, action 2 opens up to nine images and records an
            // "Edit" use, and action 3 opens video with min 2 and max 9. Any other value,
            // including -1, launches nothing.
            when (fragment.pendingAction) {
                1 -> fragment.pickerLauncher.launch(MediaPickerParameter().requestCode(1))
                2 -> {
                    fragment.pickerLauncher.launch(MediaPickerParameter().max(9).requestCode(2))
                    FuncLimitManager.recordFuncUse("Edit")
                }
                3 -> fragment.pickerLauncher.launch(MediaPickerParameter().video().min(2).max(9).requestCode(3))
            }
            // Always reset, so a later dismissal with no new choice does not reopen the same
            // picker.
            fragment.pendingAction = -1
        }

        /**
         * Lets the listener classes reach the private launcher. It throws if called before
         * onAttach has run.
         */
        fun getPickerLauncher(fragment: TestFragment): androidx.activity.result.ActivityResultLauncher<MediaPickerParameter> {
            return fragment.pickerLauncher
        }

        fun setPendingAction(fragment: TestFragment, action: Int) {
            fragment.pendingAction = action
        }

        fun triggerPendingAction(fragment: TestFragment) {
            fragment.showAd()
        }

        /**
         * ActionCountClickListener calls this with 5 after storing pending action 3.
         */
        fun dispatchAction(fragment: TestFragment, count: Int) {
            fragment.showAdAfterCount(count)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_test_main

    /**
     * Each button gets its own listener with a 200 ms debounce interval, and the button itself is
     * the view whose click stamp is kept.
     */
    override fun initViews() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(R.string.app_name)
        requireView().findViewById<Button>(R.id.btn_picker1).setOnClickListener(ImagePickerClickListener(requireView().findViewById<Button>(R.id.btn_picker1), 200, this))
        requireView().findViewById<Button>(R.id.btn_picker2).setOnClickListener(MultiImagePickerClickListener(requireView().findViewById<Button>(R.id.btn_picker2), 200, this))
        requireView().findViewById<Button>(R.id.btn_picker3).setOnClickListener(VideoPickerClickListener(requireView().findViewById<Button>(R.id.btn_picker3), 200, this))
        requireView().findViewById<Button>(R.id.btn_picker4).setOnClickListener(AudioPickerClickListener(requireView().findViewById<Button>(R.id.btn_picker4), 200, this))
        requireView().findViewById<Button>(R.id.btn_vip1).setOnClickListener(SetSingleActionClickListener(requireView().findViewById<Button>(R.id.btn_vip1), 200, this))
        requireView().findViewById<Button>(R.id.btn_vip2).setOnClickListener(EditActionClickListener(requireView().findViewById<Button>(R.id.btn_vip2), 200, this))
        requireView().findViewById<Button>(R.id.btn_vip3).setOnClickListener(ActionCountClickListener(requireView().findViewById<Button>(R.id.btn_vip3), 200, this))
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // AndroidX requires registerForActivityResult to be called before the fragment is created,
        // which is why this happens in onAttach and not in initViews.
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { result -> onPickerResult(this, result) }
    }

    override fun onAdDismissed() {
        super.onAdDismissed()
        // post defers the launch until after the current dismissal callback returns, and it runs
        // on the main thread through the top bar's message queue.
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).post {
            launchPendingPicker(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
