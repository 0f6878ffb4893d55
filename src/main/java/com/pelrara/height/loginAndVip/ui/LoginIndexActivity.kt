package com.pelrara.height.loginAndVip.ui

import android.content.Context
import android.content.Intent

/**
 * Entry to login: the account/password screen is the only login screen, so this just opens it.
 * isBuy: the user came from a VIP prompt; the VIP center opens after logging in.
 */
object LoginIndexActivity {
    @JvmStatic
    fun start(context: Context?, isBuy: Boolean) {
        context ?: return
        val intent = Intent(context, LoginPasswordActivity::class.java).putExtra("isBuy", isBuy)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
