/*
 * Room data access for order messages. On top of the BaseDao writes it adds bulk
 * replace-on-conflict inserts, deletes for the whole table or one order, and a reactive list per
 * order.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import io.reactivex.Flowable

/**
 * Room DAO for order messages, linked to an order by orderID.
 */
@Dao
abstract class OrderMessageDao : BaseDao<OrderMessageModel>() {

    @Query("DELETE FROM ${OrderMessageModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<OrderMessageModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<OrderMessageModel>)

    /**
     * upsertAll only adds or replaces rows. This query is therefore how an order's messages that a
     * new batch no longer contains get removed.
     */
    @Query("DELETE FROM ${OrderMessageModel.TABLE_NAME} WHERE orderID = :orderID")
    abstract fun deleteByOrderID(orderID: Long)

    /**
     * Lists one order's messages with the largest created_at first.
     */
    @Query("SELECT * FROM ${OrderMessageModel.TABLE_NAME} WHERE orderID = :orderID ORDER BY created_at DESC")
    abstract fun getList(orderID: Long): Flowable<List<OrderMessageModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<OrderMessageModel>)

}
