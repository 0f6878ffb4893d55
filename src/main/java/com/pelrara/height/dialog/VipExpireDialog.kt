/*
 * Shows a non-cancelable VIP-expiry notice with a single positive button whose background can be
 * set, and reports a press to a callback with the value 1.
 */
package com.pelrara.height.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Checkable
import com.pelrara.height.R
import com.pelrara.height.util.click.lastClickTime
import kotlinx.android.synthetic.main.dialog_vip_expire_ly.*

class VipExpireDialog(
    context: Context,
    positiveBgRes: Int = R.drawable.bg_dialog_button,
    event: (Int) -> Unit = {
        println(it)
    }
) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_vip_expire_ly)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        tvPositive.setBackgroundResource(positiveBgRes)
        // Ignore repeated clicks within 200 ms
        tvPositive.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvPositive.lastClickTime > 200L || tvPositive is Checkable) {
                tvPositive.lastClickTime = currentTimeMillis
                // This click does not dismiss the dialog, so it stays open until the callback or
                // the caller closes it.
                event(1)
            }
        }
    }
}
