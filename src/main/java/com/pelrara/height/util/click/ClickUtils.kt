package com.pelrara.height.util.click

object ClickUtils {
    private const val INTERVAL = 500L
    private var lastTime = 0L

    /**
     * True when called again within 500 ms of the last accepted click; such calls are dropped.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTime < INTERVAL) return true
        lastTime = now
        return false
    }
}
