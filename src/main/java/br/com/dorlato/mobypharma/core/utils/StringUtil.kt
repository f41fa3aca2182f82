/*
 * Formats Brazilian phone, CPF, CNPJ and CEP values by stripping non-digits and filling '#' masks
 * in the private toMask, and splits phones into area code and local number. The Application passed
 * to the constructor is used only by format and getString, which throw if it is null. The other
 * helpers choose a color lookup by API level, print distances in m or km, and drop accents.
 */
package br.com.dorlato.mobypharma.core.utils

import android.app.Application
import android.content.res.Resources
import android.os.Build
import android.util.Log

import br.com.dorlato.mobypharma.R

import java.text.DecimalFormat
import java.text.Normalizer
import java.util.regex.Pattern

class StringUtil {

    private val application: Application?

    constructor(application: Application? = null) {
        this.application = application
    }

    fun format(first: Int, second: String): String {
        val str = application!!.getString(first)
        return String.format(str, second)
    }

    /**
     * Both arguments are resource ids: the second is resolved to text and substituted into the
     * first.
     */
    fun format(first: Int, second: Int): String {
        val str = application!!.getString(first)
        val value = application!!.getString(second)
        return String.format(str, value)
    }

    fun getString(item: Int): String {
        return application!!.getString(item)
    }

    fun getResourceColor(color: Int, resources: Resources, theme: Resources.Theme): Int {
        // The themed getColor overload exists from API 23; older devices use the single-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(color, theme)
        } else {
            resources.getColor(color)
        }
    }

    fun onlyNumbers(string: String?, defaultReturn: String = ""): String {
        return if (string.isNullOrEmpty()) defaultReturn else string.replace("[^0-9]*".toRegex(), "")
    }

    fun toPhone(string: String?): String? {
        if (string.isNullOrEmpty())
            return string

        val plainPhone = string.replace("[^0-9]*".toRegex(), "")
        // The mask follows the digit count: 11 digits, as in 11987654321, give (11) 98765-4321,
        // and anything under 9 or over 11 digits falls back to ####-####.
        val formattedPhone = when (plainPhone.length) {
            11 -> "(##) #####-####"
            10 -> "(##) ####-####"
            9 -> "#####-####"
            else -> "####-####"
        }
        return toMask(formattedPhone, string)
    }

    fun toCPF(string: String?): String {
        return toMask("###.###.###-##", string)
    }

    fun toCNPJ(string: String?): String {
        return toMask("##.###.###/####-##", string)
    }

    fun toCEP(string: String?): String {
        return toMask("##.###-###", onlyNumbers(string))
    }

    fun getPhoneWithoutDDD(string: String?, defaultReturn: String = "") : String {
        if (string.isNullOrEmpty())
            return defaultReturn

        val fullPhone = string.replace("[^0-9]*".toRegex(), "")
        // Ten or more digits are taken to start with a two-digit area code, so 11987654321 yields
        // 987654321; shorter input is returned whole.
        val phone = if (fullPhone.length >= 10) {
            fullPhone.takeLast(fullPhone.length - 2)
        } else {
            fullPhone.takeLast(fullPhone.length)
        }
        return if (phone.isEmpty()) defaultReturn else phone
    }

    fun getDDDFromPhone(string: String?, defaultReturn: String = "") : String {
        if (string.isNullOrEmpty())
            return defaultReturn

        val fullPhone = string.replace("[^0-9]*".toRegex(), "")
        val ddd = if (fullPhone.length >= 10) fullPhone.take(2) else ""
        return if (ddd.isEmpty()) defaultReturn else ddd
    }

    private fun toMask(_mask: String?, _string: String?): String {
        if (_string.isNullOrEmpty())
            return ""
        var result = ""
        try {
            val string = _string.replace("[^0-9]*".toRegex(), "")
            val mask = _mask!!.toCharArray()

            var iStr = 0
            for (sMask in mask) {
                if (sMask == '#') {
                    // iStr counts the digits consumed; when the digits run out, the partial result
                    // is returned, so 123456 under the CPF mask gives '123.456.' with the
                    // separator kept.
                    iStr++
                    try {
                        result += string[iStr - 1].toString()
                    } catch (e: Exception) {
                        // Fewer digits than the mask expects: keep what was filled so far
                        return result
                    }

                } else {
                    result += sMask.toString()
                }
            }
        } catch (e: Exception) {
            // Any other failure, such as a null mask, is logged and the input is returned
            // unchanged.
            Log.d("FormatStringUtil Error", e.message)
            return _string
        }

        return result
    }

    /**
     * Distances under 980 are printed in meters; from 980 up they are divided by 1000 and printed
     * in km, both using the format_price pattern.
     */
    fun metersToString(resources : Resources, meters: Float) = if (meters < 980)
        DecimalFormat(resources.getString(R.string.format_price)).format(meters) + " m"
    else
        DecimalFormat(resources.getString(R.string.format_price)).format(meters / 1000) + " km"

    fun stripAccents(str: String): String {
        val nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD)
        // NFD splits an accented letter such as é into e plus a combining mark, which this pattern
        // then removes.
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        return pattern.matcher(nfdNormalizedString).replaceAll("")
    }
}
