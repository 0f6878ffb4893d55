/*
 * Non-cancelable tip dialog, three quarters of the display wide, with a buy image and a close
 * text. Each button reports to the optional VipTipListener and then dismisses the dialog.
 * showVipDialog builds and shows it in one call.
 */
package com.pelrara.height.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.pelrara.height.R

class BuyExitTipsDialog(context: Context, private var mListener: VipTipListener?)
    : Dialog(context, R.style.TransparentDialogStyle) {


    private fun setWidth() {
        val display = window?.windowManager?.defaultDisplay
        val lp = window?.attributes
        val p = Point()
        display?.getSize(p)
        // For example, a 1080 px display width gives 810 px; toInt truncates any fraction.
        lp?.width = (p.x * 0.75).toInt() // 设置对话框宽度
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_exit_tips)
        setWidth()
        // Outside taps and back press are both disabled, so the two buttons are the only ways out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initEvent()
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.ivBuy).setOnClickListener {
            // The listener runs before dismiss. A null listener still lets the dialog close.
            mListener?.doBuy()
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            mListener?.doClose()
            dismiss()
        }
    }

    interface VipTipListener {
        /**
         * The empty default lets implementers override only doClose.
         */
        fun doBuy() {}

        fun doClose()
    }


    companion object {
        fun showVipDialog(context: Context, listener: VipTipListener?) {
            BuyExitTipsDialog(context,listener).show()
        }

    }
}
