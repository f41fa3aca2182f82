/*
 * Room entity holding one store's contact details, its opening hours, its delivery and pickup
 * options, and its coordinates. It is Serializable, so it can be written as a serialized Java
 * object. Latitude and longitude are stored as strings and are parsed only when a distance is
 * requested.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import android.location.Location

import java.io.Serializable

@Entity(tableName = StoreContactModel.TABLE_NAME)
class StoreContactModel(
  @PrimaryKey(autoGenerate = true)
  var id: Long = 0,
  @ColumnInfo(name = "store_name")
  var name: String? = null,
  var address: String? = null,
  var neighbor: String? = null,
  @ColumnInfo(name = "city_name")
  var city: String? = null,
  var uf: String? = null,
  var zipCode: String? = null,
  var latitude: String? = null,
  var longitude: String? = null,
  var urlMaps: String? = null,
  var openingHours: String? = null,
  var email: String? = null,
  var phone: String? = null,
  var delivery: Boolean = true,
  var pickup: Boolean = true,
  var phones: ArrayList<StoreContactPhoneModel> = arrayListOf()
) : IModel, Serializable {
    companion object {
        const val TABLE_NAME = "store_contact"
    }

  /**
   * Returns the distance in meters from the given location to the store. It throws if latitude or
   * longitude is null or cannot be parsed as a Double.
   */
  fun getDistance(location: Location): Float {
    // The provider name is left empty because only the coordinates are used for distanceTo.
    val storeLocation = Location("")
    storeLocation.latitude = latitude!!.toDouble()
    storeLocation.longitude = longitude!!.toDouble()
    return location.distanceTo(storeLocation)
  }
}
