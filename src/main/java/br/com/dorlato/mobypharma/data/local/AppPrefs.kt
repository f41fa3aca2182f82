/*
 * Keeps the last recorded app version name and code in a private preferences file named AppPrefs.
 * It reads on every property access and writes in the background with apply().
 */
package br.com.dorlato.mobypharma.data.local

import android.content.Context
import android.content.SharedPreferences

class AppPrefs(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "AppPrefs", Context.MODE_PRIVATE)

    private val lastVersionNameKey: String = "lastVersionName"
    /**
     * Reads "0.0.0" until a name has been stored. The non-null default keeps the !! from throwing.
     */
    var lastVersionName: String
        get() = sharedPreferences.getString(lastVersionNameKey, "0.0.0")!!
        set(value) {
            sharedPreferences
                .edit()
                .putString(lastVersionNameKey, value)
                .apply()
        }

    private val lastVersionCodeKey: String = "lastVersionCode"
    /**
     * Reads 0 until a version code has been stored.
     */
    var lastVersionCode: Long
        get() = sharedPreferences.getLong(lastVersionCodeKey, 0)
        set(value) {
            sharedPreferences
                .edit()
                .putLong(lastVersionCodeKey, value)
                .apply()
        }
}
