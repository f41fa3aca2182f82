/*
 * Room data access for address rows. Bulk inserts replace on key conflict, and single-row insert,
 * update and delete come from BaseDao. Reads return a Flowable, which Room emits again whenever
 * the table changes. getListToSyncInAPI selects the rows whose sync column is 0.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.AddressModel
import io.reactivex.Flowable

@Dao
abstract class AddressDao : BaseDao<AddressModel>() {
    /**
     * Removes every row in the table, since the statement has no WHERE filter.
     */
    @Query("DELETE FROM ${AddressModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Delete
    abstract fun deleteList(list: List<AddressModel>)

    /**
     * The returned row ids come back in the same order as the input list. A row whose key already
     * exists is deleted and inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<AddressModel>): List<Long>

    /**
     * While no row has this id, Room's Flowable emits nothing. It emits once a matching row
     * appears.
     */
    @Query("SELECT * FROM ${AddressModel.TABLE_NAME} WHERE id = :id LIMIT 1")
    abstract fun get(id: Long) : Flowable<AddressModel>

    @Query("SELECT * FROM ${AddressModel.TABLE_NAME}")
    abstract fun getList(): Flowable<List<AddressModel>>

    /**
     * Reads the rows not yet synced, in no set order.
     */
    @Query("SELECT * FROM ${AddressModel.TABLE_NAME} WHERE sync = 0")
    abstract fun getListToSyncInAPI(): Flowable<List<AddressModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<AddressModel>)
}
