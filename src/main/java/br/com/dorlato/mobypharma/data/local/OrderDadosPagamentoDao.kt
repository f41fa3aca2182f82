/*
 * Room data access for payment rows tied to an order. It offers the BaseDao writes, bulk
 * replace-on-conflict inserts, bulk deletes and a reactive read per order.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import io.reactivex.Flowable

@Dao
abstract class OrderDadosPagamentoDao : BaseDao<OrderDadosPagamentoModel>() {

    /**
     * Wipes the payment rows of every order, not just one.
     */
    @Query("DELETE FROM ${OrderDadosPagamentoModel.TABLE_NAME}")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<OrderDadosPagamentoModel>): List<Long>

    @Delete
    abstract fun deleteList(list: List<OrderDadosPagamentoModel>)

    /**
     * Returns a list, not a single row: every row for orderID, with the lowest data_pagamento
     * first. An order with no rows emits an empty list.
     */
    @Query("SELECT * FROM ${OrderDadosPagamentoModel.TABLE_NAME} WHERE orderID = :orderID ORDER BY data_pagamento ASC")
    abstract fun get(orderID: Long): Flowable<List<OrderDadosPagamentoModel>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(courses: List<OrderDadosPagamentoModel>)

}
