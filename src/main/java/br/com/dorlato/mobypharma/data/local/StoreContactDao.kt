/*
 * Room data access for store contacts. It offers the BaseDao writes, bulk replace-on-conflict
 * inserts, and reactive reads of one contact by id or of all contacts.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import io.reactivex.Flowable

@Dao
abstract class StoreContactDao : BaseDao<StoreContactModel>() {

    @Query("DELETE FROM ${StoreContactModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<StoreContactModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<StoreContactModel>)

    /**
     * Emits nothing while no contact has this id.
     */
    @Query("SELECT * FROM ${StoreContactModel.TABLE_NAME} WHERE id = :id LIMIT 1")
    abstract fun get(id: Long): Flowable<StoreContactModel>

    /**
     * Sorts by city_name, then by store_name within each city. For example, two stores in the same
     * city appear in store-name order.
     */
    @Query("SELECT * FROM ${StoreContactModel.TABLE_NAME} ORDER BY city_name ASC, store_name ASC")
    abstract fun getList(): Flowable<List<StoreContactModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<StoreContactModel>)
}
