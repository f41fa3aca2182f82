/*
 * Defines alarm interval codes, the hours each interval stands for, duration choices and numeric
 * type codes, and turns intervals and durations into localized labels and option lists. IntervalId
 * and IntervalHours use the same constant names, so a constant's name links its code to its hour
 * count. getIntervalString accepts either the code, such as "2h", or the constant name, such as
 * "_2h". getIntervalList passes constant names to it. Both lists are ArrayLists of HashMaps keyed
 * by the strings in IntervalKeys or DurationKeys.
 */
package br.com.dorlato.mobypharma.core.utils

import android.content.Context
import br.com.dorlato.mobypharma.R

class EnumAlarmUtil {

    enum class IntervalId(val intervalId: String){
        _1h("1h"),
        _2h("2h"),
        _3h("3h"),
        _4h("4h"),
        _6h("6h"),
        _8h("8h"),
        _12h("12h"),
        _24h("24h"),
        _48h("48h"),
        _1x("1x"),
        _2x("2x"),
        _3x("3x"),
        _7d("7d"),
        _15d("15d"),
        _1m("1m")
    }

    /**
     * The times-per-day entries are converted to spacing in hours: _1x is 24, _2x is 24/2 = 12 and
     * _3x is 24/3 = 8. _1m counts 30 days of 24 hours, which is 720.
     */
    enum class IntervalHours(val intervalHours: Int) {
        _1h(1),
        _2h(2),
        _3h(3),
        _4h(4),
        _6h(6),
        _8h(8),
        _12h(12),
        _24h(24),
        _48h(48),
        _1x(24),
        _2x(12),
        _3x(8),
        _7d(168),
        _15d(360),
        _1m(720)
    }

    enum class IntervalKeys(val intervalKey: String){
        key("key"),
        intervalId("intervalId"),
        label("label")
    }

    enum class DurationKeys(val durationKey: String){
        key("key"),
        label("label")
    }

    enum class Type(val type: Int){
        capsule(0),
        syrup(1),
        drops(2)
    }

    companion object {

        /**
         * Codes and names share labels. "1m", "_1m" and any string not listed fall to the else
         * branch and get the one-month label.
         */
        fun getIntervalString (context: Context, interval: String): String {
            return when (interval){
                "1h" -> context.getString(R.string.hint_1_hour)
                "2h" -> context.getString(R.string.hint_x_hours, "2")
                "3h" -> context.getString(R.string.hint_x_hours, "3")
                "4h" -> context.getString(R.string.hint_x_hours, "4")
                "6h" -> context.getString(R.string.hint_x_hours, "6")
                "8h" -> context.getString(R.string.hint_x_hours, "8")
                "12h" -> context.getString(R.string.hint_x_hours, "12")
                "24h" -> context.getString(R.string.hint_x_hours, "24")
                "48h" -> context.getString(R.string.hint_x_hours, "48")
                "1x" -> context.getString(R.string.hint_x_in_day, "1")
                "2x" -> context.getString(R.string.hint_x_in_day, "2")
                "3x" -> context.getString(R.string.hint_x_in_day, "3")
                "7d" -> context.getString(R.string.hint_x_days, "7")
                "15d" -> context.getString(R.string.hint_x_days, "15")
                "_1h" -> context.getString(R.string.hint_1_hour)
                "_2h" -> context.getString(R.string.hint_x_hours, "2")
                "_3h" -> context.getString(R.string.hint_x_hours, "3")
                "_4h" -> context.getString(R.string.hint_x_hours, "4")
                "_6h" -> context.getString(R.string.hint_x_hours, "6")
                "_8h" -> context.getString(R.string.hint_x_hours, "8")
                "_12h" -> context.getString(R.string.hint_x_hours, "12")
                "_24h" -> context.getString(R.string.hint_x_hours, "24")
                "_48h" -> context.getString(R.string.hint_x_hours, "48")
                "_1x" -> context.getString(R.string.hint_x_in_day, "1")
                "_2x" -> context.getString(R.string.hint_x_in_day, "2")
                "_3x" -> context.getString(R.string.hint_x_in_day, "3")
                "_7d" -> context.getString(R.string.hint_x_days, "7")
                "_15d" -> context.getString(R.string.hint_x_days, "15")
                else -> {context.getString(R.string.hint_1_month)}
            }

        }

        /**
         * The 1h, 2h and 3h intervals are skipped, so the list starts at 4h. It keeps IntervalId's
         * order after that.
         */
        fun getIntervalList(context: Context): ArrayList<HashMap<String, Any>> {

            val list = arrayListOf<HashMap<String, Any>>()

            for (id in IntervalId.values()) {
                if (!arrayListOf(IntervalId._1h.intervalId, IntervalId._2h.intervalId, IntervalId._3h.intervalId).contains(id.intervalId)) {
                    list.add(hashMapOf<String, Any>(
                        IntervalKeys.key.intervalKey to id,
                        IntervalKeys.intervalId.intervalKey to id.intervalId,
                        IntervalKeys.label.intervalKey to getIntervalString(context, id.toString())
                        ))
                }
            }
            return list
        }

        /**
         * Gives 30 entries whose keys are the Ints 1 to 30. Only 1 uses the singular one-day
         * label; every other value is inserted as a string into the x-days label.
         */
        fun getDurationList(context: Context): ArrayList<HashMap<String, Any>>{
            val list = arrayListOf<HashMap<String, Any>>()
            for(i in 1..30){
                list.add(
                    hashMapOf(
                    DurationKeys.key.durationKey to i,
                    DurationKeys.label.durationKey to if(i ==1) context.getString(R.string.hint_1_day) else context.getString(R.string.hint_x_days, i.toString())
                )
                )
            }
            return list
        }

    }
}
