/*
 * Builds a non-cancelable message dialog in its init block and reports the chosen button to one
 * callback: 0 for the negative button and 1 for the positive one. Each button dismisses the dialog
 * before it calls the callback.
 */
package com.pelrara.height.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Checkable
import com.pelrara.height.R
import com.pelrara.height.util.click.lastClickTime
import kotlinx.android.synthetic.main.dialog_msg_ly.*

class MsgDialog(
    context: Context,
    msg: String,
    title: String = "提示",
    negative: String = "取消", positive: String = "确定",
    showNegative: Boolean = true,
    positiveBgRes: Int = R.drawable.bg_dialog_button,
    event: (Int) -> Unit = {
        println(it)
    }
) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_msg_ly)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        tvTitle.text = title
        tvMsg.text = msg
        // When showNegative is false, the negative button is hidden and only the positive button
        // remains.
        if (showNegative) {
            tvNegative.text = negative
            // Ignore repeated clicks within 200 ms
            tvNegative.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // The click time is compared with the time stored on the view itself; a view that
                // implements Checkable skips this throttle entirely.
                if (currentTimeMillis - tvNegative.lastClickTime > 200L || tvNegative is Checkable) {
                    tvNegative.lastClickTime = currentTimeMillis
                    dismiss()
                    event(0)
                }
            }
        } else {
            tvNegative.visibility = View.GONE
        }

        tvPositive.setBackgroundResource(positiveBgRes)
        tvPositive.text = positive
        // Ignore repeated clicks within 200 ms
        tvPositive.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvPositive.lastClickTime > 200L || tvPositive is Checkable) {
                tvPositive.lastClickTime = currentTimeMillis
                dismiss()
                event(1)
            }
        }
    }
}
