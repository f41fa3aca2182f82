/*
 * Room data access for store phone numbers. It offers the BaseDao writes, bulk replace-on-conflict
 * inserts, and reactive reads of one phone by its own id or of all phones of one store.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import io.reactivex.Flowable

@Dao
abstract class StoreContactPhoneDao : BaseDao<StoreContactPhoneModel>() {

    @Query("DELETE FROM ${StoreContactPhoneModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<StoreContactPhoneModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<StoreContactPhoneModel>)

    /**
     * Looks up the phone row by its own id, not by its store.
     */
    @Query("SELECT * FROM ${StoreContactPhoneModel.TABLE_NAME} WHERE id = :id LIMIT 1")
    abstract fun get(id: Long): Flowable<StoreContactPhoneModel>

    /**
     * Links phones to a store only through the store column, and sorts each store's phones by
     * title. A store with no phones emits an empty list.
     */
    @Query("SELECT * FROM ${StoreContactPhoneModel.TABLE_NAME} WHERE store = :store ORDER BY title ASC")
    abstract fun getList(store : Long): Flowable<List<StoreContactPhoneModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<StoreContactPhoneModel>)
}
