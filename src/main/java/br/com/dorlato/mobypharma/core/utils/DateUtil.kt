/*
 * Parses date strings into Calendars and formats Calendars, Dates and epoch milliseconds back into
 * strings, along with localized month names and relative "time ago" labels. The parsing methods
 * stringToCalendar and stringUTCToCalendar share one SimpleDateFormat in the companion and rewrite
 * its pattern, and briefly its time zone, before each parse. They therefore depend on running one
 * at a time, since SimpleDateFormat keeps its state between calls. The formatting methods build a
 * new formatter on every call. All labels come from App.stringUtil, which is read once when the
 * companion is first used.
 */
package br.com.dorlato.mobypharma.core.utils

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtil {

    enum class Format(val string: String) {
        DEFAULT("yyyy-MM-dd HH:mm:ss"),
        DATE_BR("dd/MM/yyyy"),
        DATETIME_BR("dd/MM/yyyy HH:mm"),
        DATE_US("yyyy-MM-dd"),
        ISO("yyyy-MM-dd'T'HH:mm:ss"),
        ISO_SSS("yyyy-MM-dd'T'HH:mm:ss.SSS"),
        HOUR("HH:mm"),
        DATE_FULL("EEE MMM dd yyyy HH:mm:ss zzz")
    }

    companion object {

        /**
         * Shared by the parsing methods. Each call sets the pattern before it parses, so no
         * pattern from an earlier call carries over.
         */
        private var format = SimpleDateFormat(Format.DEFAULT.string, Locale.getDefault())

        private var stringUtil:StringUtil = App.stringUtil

        /**
         * Parses in the formatter's current time zone, which is the device default except during
         * stringUTCToCalendar. Text that does not fit the pattern makes parse throw
         * ParseException.
         */
        fun stringToCalendar(string:String, pattern:String = Format.DEFAULT.string): Calendar {
            format.applyPattern(pattern)
            return Calendar.getInstance().apply { time = format.parse(string) }
        }

        @Throws(ParseException::class)
        fun stringUTCToCalendar(string:String, pattern:String = Format.DEFAULT.string) : Calendar {
            format.applyPattern(pattern)
            // The input is read as UTC, and the zone is set back to the default afterwards so that
            // later stringToCalendar calls parse local times again.
            format.timeZone =  TimeZone.getTimeZone("UTC")
            val cal =  Calendar.getInstance().apply{time = format.parse(string)}
            format.timeZone =  TimeZone.getDefault()

            return cal
        }

        fun stringToCalendarLocale(string: String, pattern:String = Format.DEFAULT.string, locale: Locale): Calendar {
            // Uses its own formatter, so the shared one is left untouched and month or day names
            // are read in the given locale.
            val formatLocale = SimpleDateFormat(pattern, locale)
            formatLocale.applyPattern(pattern)
            return Calendar.getInstance().apply { time = formatLocale.parse(string) }
        }

        fun dateToCalendar(date:Date): Calendar {
            return Calendar.getInstance().apply { time = date }
        }

        /**
         * The input must match ISO with no milliseconds. The result is that instant written out in
         * the requested pattern, in the default locale.
         */
        fun jsonToDate(json:String, pattern:String = Format.DEFAULT.string): String {
            return formatDate(stringToCalendar(json, Format.ISO.string), pattern)
        }

        fun formatDate(cal:Calendar, pattern:String = Format.DEFAULT.string): String {
            return SimpleDateFormat(pattern, Locale.getDefault()).format(cal.time)
        }

        fun formatDate(date:Date, pattern:String = Format.DEFAULT.string): String {
            return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        }

        fun formatDate(date:Long, pattern:String): String {
            return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        }

        /**
         * Shows only hours and minutes when cal falls on today's calendar day. Otherwise it shows
         * the day and the abbreviated month name.
         */
        fun formatAtNow(cal: Calendar) : String {
            val calNowDate = Calendar.getInstance()

            return if (cal.get(Calendar.YEAR) == calNowDate.get(Calendar.YEAR) &&
                cal.get(Calendar.DAY_OF_YEAR) == calNowDate.get(Calendar.DAY_OF_YEAR))
                formatDate(cal, "HH:mm")
            else
                formatDate(cal, "dd MMM")
        }

        fun dateNow(): Date {
            val date = Calendar.getInstance().run { time }
            return date
        }

        /**
         * Calendar.MONTH counts from zero, so 0 is the first month. The else branch covers 11.
         */
        fun getMonthStringFromStringDate(string: String, pattern: String = Format.DEFAULT.string) : String {
            return stringUtil.getString(
                when (stringToCalendar(string, pattern).get(Calendar.MONTH)) {
                    0 -> R.string.text_month_0
                    1 -> R.string.text_month_1
                    2 -> R.string.text_month_2
                    3 -> R.string.text_month_3
                    4 -> R.string.text_month_4
                    5 -> R.string.text_month_5
                    6 -> R.string.text_month_6
                    7 -> R.string.text_month_7
                    8 -> R.string.text_month_8
                    9 -> R.string.text_month_9
                    10 -> R.string.text_month_10
                    else -> R.string.text_month_11
                }
            )
        }

        fun getTimeAgo(date:Date): String {
            var time = date.time

            // Values this small are treated as seconds rather than milliseconds
            if (time < 1000000000000L)
                time *= 1000

            // Example: a stored value of 1600000000 is below the threshold, so it becomes
            // 1600000000000 ms before it is compared with now.
            val now = dateNow().time

            // A time in the future or a non-positive time gets the future label instead of a
            // negative age.
            if (time > now || time <= 0)
                return stringUtil.getString(R.string.time_future)

            val diff = now - time

            // Each branch uses integer division. For example, a diff of 90000 ms gives "1" minute,
            // 10800000 gives "3" hours, and 180000000 (50 hours) gives "2" days.
            return when {
                diff < 60000 -> stringUtil.getString(R.string.time_ago_seconds)
                // This branch only covers diffs from 60000 up to 119999 ms, so the number passed
                // is always 1.
                diff < 2 * 60000 -> stringUtil.format(R.string.time_ago_minute, (diff / 60000).toString())
                diff < 60 * 60000 -> stringUtil.format(R.string.time_ago_minutes, (diff / 60000).toString())
                diff < 2 * 60 * 60000 -> stringUtil.getString(R.string.time_ago_hour)
                diff < 24 * 60 * 60000 -> stringUtil.format(R.string.time_ago_hours, (diff / (60 * 60000)).toString())
                diff < 48 * 60 * 60000 -> stringUtil.getString(R.string.time_ago_day)
                else -> stringUtil.format(R.string.time_ago_days, (diff / (24 * 60 * 60000)).toString())
            }
        }
    }
}
