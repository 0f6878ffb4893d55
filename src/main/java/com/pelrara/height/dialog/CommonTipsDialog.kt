/*
 * Shows a non-cancelable dialog with a title, a message and two buttons whose text, text color and
 * background can be set. Callers either construct it and call show(), or use showDialog, which
 * does both. onCreate loads the layout, sizes the window and blocks cancelling before binding the
 * stored values to the views. A button click calls the optional TipListener first and dismisses
 * the dialog afterwards.
 */
package com.pelrara.height.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.pelrara.height.R
import kotlinx.android.synthetic.main.dialog_common_tips_ly.*

class CommonTipsDialog constructor(
    context: Context,
    private var title: String = "提示",
    private var content: String,
    private var leftText: String = "取消",
    private var leftTextColor: Int = R.color.black,
    private var leftBtnBgColor: Int = R.drawable.bg_single_btn_shape,
    private var rightText: String = "确认",
    private var rightTextColor: Int = R.color.black,
    private var rightBtnBgColor: Int = R.drawable.bg_double_btn_shape,
    private var mListener: TipListener?
) : Dialog(context, R.style.Dialog) {

    companion object {
        /**
         * Passes every argument by name, so callers can leave out any parameter that has a
         * default; listener has no default and must be given, though null is allowed.
         */
        fun showDialog(
            context: Context,
            title: String = "提示",
            content: String,
            leftText: String = "取消",
            leftTextColor: Int = R.color.black,
            leftBtnBgColor: Int = R.drawable.bg_single_btn_shape,
            rightText: String = "确认",
            rightTextColor: Int = R.color.black,
            listener: TipListener?,
            rightBtnBgColor: Int = R.drawable.bg_double_btn_shape,
        ) {
            CommonTipsDialog(
                context = context,
                title = title,
                content = content,
                leftText = leftText,
                leftTextColor = leftTextColor,
                leftBtnBgColor = leftBtnBgColor,
                rightText = rightText,
                rightTextColor = rightTextColor,
                rightBtnBgColor = rightBtnBgColor,
                mListener = listener
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_tips_ly)
        setWidth()
        setCanceledOnTouchOutside(false)
        // Back press and outside touch are both disabled, so the two buttons are the only way to
        // close the dialog.
        setCancelable(false)
        initViewAndData()
    }

    private fun initViewAndData() {
        tvTitle.text = title
        tvContent.text = content
        tvLeftBtn.text = leftText
        // Text colors are color resource IDs resolved through ContextCompat, while the background
        // parameters are drawable resources applied with setBackgroundResource.
        tvLeftBtn.setTextColor(ContextCompat.getColor(context, leftTextColor))
        tvLeftBtn.setBackgroundResource(leftBtnBgColor)
        tvRightBtn.text = rightText
        tvRightBtn.setTextColor(ContextCompat.getColor(context, rightTextColor))
        tvRightBtn.setBackgroundResource(rightBtnBgColor)
        tvLeftBtn.setOnClickListener {
            // The listener gets the dialog before dismiss runs; with a null listener the click
            // only closes the dialog.
            mListener?.doLeftEvent(this)
            dismiss()
        }
        tvRightBtn.setOnClickListener {
            mListener?.doRightEvent(this)
            dismiss()
        }
    }

    private fun setWidth() {
        val manager = window?.windowManager
        val d = manager?.defaultDisplay
        val lp = window?.attributes
        val point = Point()
        d?.getSize(point)
        // Sets the width to three quarters of the display width, for example 1080 px gives 810 px;
        // the height attribute is not changed.
        lp?.width = (point.x * 0.75).toInt()
        window?.attributes = lp
    }

    interface TipListener {
        /**
         * The left-button callback has an empty default, so an implementation only has to supply
         * doRightEvent.
         */
        fun doLeftEvent(dialog: CommonTipsDialog) {}
        fun doRightEvent(dialog: CommonTipsDialog)
    }

}
