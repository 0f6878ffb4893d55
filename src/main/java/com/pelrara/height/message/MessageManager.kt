/*
 * Fetches messages, joins them into one text for MsgDialog, and then posts api/readMessages
 * without waiting when any are unread. requestCount reuses the same request only for its unread
 * count. Answers are delivered on the main thread so the dialog and callbacks may touch views.
 */
package com.pelrara.height.message

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.pelrara.height.dialog.MsgDialog
import com.pelrara.height.sign.UserSession
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

/** The logged-in user's messages (api/getMessages): shown in MsgDialog and then marked read. */
object MessageManager {
    class Message {
        var title: String? = null
        var content: String? = null
    }

    class MessageList {
        var code = 0
        var list: List<Message>? = null
        var unreadCount = 0
    }

    @JvmStatic
    fun getInstance() = this

    private fun messages() = RxHttp.postForm("api/getMessages").add("userId", UserSession.getInstance().userId)
        .asClass(MessageList::class.java).observeOn(AndroidSchedulers.mainThread())

    fun open(context: Context) {
        messages().subscribe({ m ->
            if (context is Activity && context.isFinishing) return@subscribe
            // Each message becomes its title, a newline and its content, with a blank line between
            // messages; two messages give "A\nx\n\nB\ny". A null title or content prints as
            // "null", and no messages gives the empty-list text.
            val text = m.list.orEmpty().joinToString("\n\n") { "${it.title}\n${it.content}" }
            MsgDialog(context, text.ifEmpty { "暂无消息" }, "我的消息", showNegative = false).show()
            if (m.unreadCount > 0) {
                // Both the answer and any error of the read-marking call are ignored, since the
                // dialog is already showing.
                RxHttp.postForm("api/readMessages").add("userId", UserSession.getInstance().userId)
                    .asClass(MessageList::class.java).subscribe({}, {})
            }
        }, { Toast.makeText(context, "消息加载失败，请稍后重试", Toast.LENGTH_SHORT).show() })
    }

    /** Gives the unread count (0 when it cannot be had). */
    fun requestCount(callback: (Int) -> Unit) {
        messages().subscribe({ callback(it.unreadCount) }, { callback(0) })
    }
}
