/*
 * Non-cancelable dialog that asks the user to agree to a purchase agreement before buying. The
 * content text is built with SpanUtils from a plain prefix and a colored, underlined clickable
 * link that opens PrivacyActivity with code 2. The confirm button calls TipListener.doBuy and
 * dismisses, while cancel only dismisses. The width is three quarters of the display width.
 */
package com.pelrara.height.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelrara.height.R
import com.pelrara.height.activity.PrivacyActivity
import com.pelrara.height.util.SpanUtils

class BuyProtocolTipDialog(context: Context, private var mListener: TipListener?) : Dialog(context, R.style.TransparentDialogStyle) {


    private fun setWidth() {
        val display = window?.windowManager?.defaultDisplay
        val lp = window?.attributes
        val p = Point()
        display?.getSize(p)
        // For example, a 720 px display gives a 540 px dialog.
        lp?.width = (p.x * 0.75).toInt() // 设置对话框宽度
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_protocol_tip)
        setWidth()
        setCanceledOnTouchOutside(false)
        // Back press and outside taps are ignored, so one of the two buttons must be used.
        setCancelable(false)
        initEvent()
    }

    private fun initEvent() {
        setProtocolStyle()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvOpenVip).setOnClickListener {
            // doBuy runs before dismiss. With a null listener the button only closes the dialog.
            mListener?.doBuy()
            dismiss()
        }
    }

    private fun setProtocolStyle(){
        val spanUtils = SpanUtils()
        spanUtils.append("我已阅读并同意")
        spanUtils.append("《购买协议》")
        spanUtils.setForegroundColor(ContextCompat.getColor(context, R.color.main_color))
        spanUtils.setClickSpan(object:ClickableSpan(){

                // Started from the dialog's own context.
                override fun onClick(widget: View) {
                    PrivacyActivity.start(context,2)
                }

                // ClickableSpan's default drawing uses the link color. Setting the color here
                // keeps the main color, and the underline is kept explicitly.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.main_color)
                    ds.isUnderlineText = true
                }

            })
        // The same TextView is fetched three times; each call sets a different property on it.
        findViewById<TextView>(R.id.tvContent).text =spanUtils.create()

        // Without LinkMovementMethod the ClickableSpan never receives taps.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        // Hides the background drawn while the link is pressed.
        findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
    }

    interface TipListener {
        fun doBuy()

    }


    companion object {
        fun showDialog(context: Context, listener: TipListener?) {
            BuyProtocolTipDialog(context,listener).show()
        }

    }
}
