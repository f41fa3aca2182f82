/*
 * Extension helpers that render HTML according to API level, walk nested JSONObject values by a
 * dot-separated path, and format a Double with a fixed number of decimals and a '.' separator.
 */
@file:JvmName("StringUtilKt")

package br.com.dorlato.mobypharma.core.utils

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

import org.json.JSONException
import org.json.JSONObject

fun String.fromHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else Html.fromHtml(this)
}

@Throws(JSONException::class)
fun JSONObject.getJSONByDotString(string: String) : JSONObject? {
    var dataNow = this
    var iError = 0
    val arrayKeys = string.split(".")
    arrayKeys.forEach {
        // Once a key is missing, iError stays nonzero and the remaining keys are skipped, so the
        // result is null.
        if (iError == 0) {
            if (dataNow.has(it)) {
                dataNow = dataNow.getJSONObject(it)
            } else {
                iError++
            }
        }
    }
    return if (iError == 0) dataNow else null
}

fun JSONObject.getStringByDotString(string: String) : String? {
    var resultString : String? = null
    try {
        val parts = string.split(".")
        val key = parts.last()

        // For a.b.c the key is c and the object path is a.b; a single segment reads directly from
        // this.
        val receivedWithoutKey = string.removeSuffix(".$key")
        val data = if (parts.size > 1) this.getJSONByDotString(receivedWithoutKey) else this
        resultString = data?.getString(key)
    } catch (e: Exception) {
        Log.d("getJSONByDotString ", e.message)
    }

    return resultString
}

fun Double.round(casasDecimais: Int): String {
    val symbols = DecimalFormatSymbols.getInstance()
    symbols.decimalSeparator = '.'
    var pattern = ""
    for (i in 1..casasDecimais)
        pattern += "0"
    // With 2 decimals the pattern is #.00, so 3.14159 gives 3.14 and 0.5 gives .50.
    val twoDecimal = DecimalFormat("#.$pattern", symbols)
    return twoDecimal.format(this)
}
