/*
 * Converts the phone list to one JSON text column and back for Room; null maps to null both ways.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.TypeConverter
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room converters for list columns, stored as JSON text.
 */
class DataConverter {
    private val gson = Gson()

    @TypeConverter
    fun phonesToJson(value: ArrayList<StoreContactPhoneModel>?): String? = value?.let { gson.toJson(it) }

    /**
     * The TypeToken keeps the element type, so Gson builds StoreContactPhoneModel objects rather
     * than maps.
     */
    @TypeConverter
    fun jsonToPhones(value: String?): ArrayList<StoreContactPhoneModel>? =
        value?.let { gson.fromJson(it, object : TypeToken<ArrayList<StoreContactPhoneModel>>() {}.type) }
}
