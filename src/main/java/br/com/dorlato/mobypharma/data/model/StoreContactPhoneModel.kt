/*
 * Room entity storing one contact phone of a store per row in the store_contact_phone table.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert; description and storeId use the columns title
 * and store.
 */
@Entity(tableName = StoreContactPhoneModel.TABLE_NAME)
class StoreContactPhoneModel (
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var ddd: String? = null,
    var phone: String? = null,
    var phoneType: String? = null,
    @ColumnInfo(name = "title")
    var description: String? = null,
    @ColumnInfo(name = "store")
    var storeId: Long = 0
) : IModel {
    companion object {
        const val TABLE_NAME = "store_contact_phone"
    }
}
