package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.OrderModel
import io.reactivex.Flowable

/**
 * Room DAO for orders. Rows have a local id and a separate apiid.
 */
@Dao
abstract class OrderDao : BaseDao<OrderModel>() {

    @Query("DELETE FROM ${OrderModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<OrderModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<OrderModel>)

    /**
     * Looks up by the local id. No LIMIT is set, and Room emits only the first matching row.
     */
    @Query("SELECT * FROM ${OrderModel.TABLE_NAME} where id = :id")
    abstract fun get(id: Long): Flowable<OrderModel>

    /**
     * Looks up by the server id (apiid), not the local primary key.
     */
    @Query("SELECT * FROM ${OrderModel.TABLE_NAME} WHERE apiid = :id")
    abstract fun getByApiID(id: Int): Flowable<OrderModel>


    /**
     * Orders rows by form_edit_at, oldest edit first.
     */
    @Query("SELECT * FROM ${OrderModel.TABLE_NAME} ORDER BY form_edit_at ASC")
    abstract fun getListToSyncInAPI(): Flowable<List<OrderModel>>

    /**
     * Orders rows by order_at, oldest first.
     */
    @Query("SELECT * FROM ${OrderModel.TABLE_NAME} ORDER BY order_at ASC")
    abstract fun getList(): Flowable<List<OrderModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<OrderModel>)
}
