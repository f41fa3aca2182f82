/*
 * Room data access for order items. It offers the BaseDao writes, bulk inserts that replace on key
 * conflict, deletes by row or by owning order, and a reactive list per order.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import io.reactivex.Flowable

@Dao
abstract class OrderItemDao : BaseDao<OrderItemModel>() {

    @Query("DELETE FROM ${OrderItemModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<OrderItemModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<OrderItemModel>)

    /**
     * Removes all items of one order in a single statement. The order row itself is not touched.
     */
    @Query("DELETE FROM ${OrderItemModel.TABLE_NAME} WHERE orderID = :orderID")
    abstract fun deleteByOrderID(orderID: Long)

    /**
     * Sorting by id keeps the list order stable from one emission to the next.
     */
    @Query("SELECT * FROM ${OrderItemModel.TABLE_NAME} WHERE orderID = :orderID ORDER BY id ASC")
    abstract fun getList(orderID: Long): Flowable<List<OrderItemModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<OrderItemModel>)

}
