/*
 * Wraps one private SharedPreferences file, named by the caller, for reading and writing ints.
 */
package com.pelrara.height.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes one SharedPreferences file.
 */
class SpUtils(context: Context, name: String) {
    private val sp: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)

    fun putInt(key: String, value: Int) {
        // apply writes to disk in the background, but a later getInt in the same process already
        // sees the value.
        sp.edit().putInt(key, value).apply()
    }
}
