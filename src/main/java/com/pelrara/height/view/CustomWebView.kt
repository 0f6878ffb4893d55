/*
 * A WebView that turns on JavaScript and DOM storage and installs its own WebViewClient, so links
 * load inside this view and each finished page calls the listener set last.
 */
package com.pelrara.height.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView with JavaScript on that keeps links inside and reports each finished page.
 */
@SuppressLint("SetJavaScriptEnabled")
class CustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private var onPageFinished: (() -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Setting another webViewClient from outside would replace this one, and the page-finished
        // listener would no longer be called.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Before a listener is set, a finished page only runs the default handling.
                onPageFinished?.invoke()
            }
        }
    }

    fun setOnPageFinishedListener(listener: () -> Unit) {
        onPageFinished = listener
    }
}
