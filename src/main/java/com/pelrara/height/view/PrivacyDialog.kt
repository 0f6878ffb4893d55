/*
 * Shows a consent dialog until the user agrees once, stored as a boolean in the "privacy"
 * preferences file. showPrivacy checks that flag, then shows one dialog and keeps it in a
 * companion field, so a second call while it shows creates nothing. Agreeing stores the flag and
 * hands the dialog to the listener, which must dismiss it. Disagreeing dismisses it first and then
 * tells the listener. The two links in the text open PrivacyActivity.
 */
package com.pelrara.height.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelrara.height.R
import com.pelrara.height.activity.PrivacyActivity
import com.pelrara.height.util.SpanUtils

/**
 * The consent dialog shown at start until the user agrees once.
 */
class PrivacyDialog(private val activity: Activity, private val listener: OnClickBottomListener) :
    Dialog(activity, R.style.Dialog) {

    interface OnClickBottomListener {
        fun onNegtiveClick()
        fun onPositiveClick(dialog: PrivacyDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        // The Back key and outside touches cannot close the dialog, so it only ends through one of
        // the two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val color = ContextCompat.getColor(context, R.color.main_color)
        findViewById<TextView>(R.id.tv_privacy_content).apply {
            // Each color and click setter applies to the string appended just before it, so only
            // the agreement and policy names become links. The agreement link passes type 1 and
            // the policy link passes type 0.
            text = SpanUtils().append(context.getString(R.string.privacy_dialog_head))
                .append(context.getString(R.string.privacy_dialog_agreement)).setForegroundColor(color).setClickSpan(link(1))
                .append(context.getString(R.string.privacy_dialog_and))
                .append(context.getString(R.string.privacy_dialog_policy)).setForegroundColor(color).setClickSpan(link(0))
                .append(context.getString(R.string.privacy_dialog_tail)).create()
            // Without LinkMovementMethod the ClickableSpans get no taps; the transparent highlight
            // hides the tap background on a link.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        findViewById<TextView>(R.id.tv_privacy_agree).setOnClickListener {
            // Only the flag is written here; the dialog stays open until the listener dismisses
            // the one it is given.
            agreed(activity).edit().putBoolean(KEY_AGREED, true).apply()
            listener.onPositiveClick(this)
        }
        findViewById<TextView>(R.id.tv_privacy_disagree).setOnClickListener {
            dismiss()
            listener.onNegtiveClick()
        }
    }

    private fun link(type: Int) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            PrivacyActivity.start(activity, type)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Clears the shared reference only when it still points at this dialog, so an older dialog
        // being dismissed cannot clear a newer one.
        if (showing === this) showing = null
    }

    companion object {
        private const val KEY_AGREED = "agreed"
        /**
         * Holds the dialog currently shown, and through it its activity, until dismiss clears it.
         */
        private var showing: PrivacyDialog? = null

        private fun agreed(context: Context) =
            context.getSharedPreferences("privacy", Context.MODE_PRIVATE)

        /**
         * Shows the dialog unless the user has agreed before; returns false when no dialog is
         * needed. A dialog already showing is not shown twice.
         */
        @JvmStatic
        fun showPrivacy(activity: Activity, listener: OnClickBottomListener): Boolean {
            // Once agreed, no dialog is created and the caller gets false.
            if (agreed(activity).getBoolean(KEY_AGREED, false)) return false
            // Returns true without a second dialog while one is still on screen.
            if (showing?.isShowing == true) return true
            showing = PrivacyDialog(activity, listener).also { it.show() }
            return true
        }
    }
}
