/*
 * Room data access for order attachments. It combines the BaseDao writes with a full-table wipe,
 * bulk replace-on-conflict inserts and a reactive list per order.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity
import io.reactivex.Flowable

/**
 * Room DAO for order attachments, looked up by pedidoId.
 */
@Dao
abstract class OrderAttachmentDao : BaseDao<OrderAttachmentEntity>() {
    @Query("DELETE FROM ${OrderAttachmentEntity.TABLE_NAME}")
    abstract fun deleteAll()

    /**
     * The returned ids follow the order of the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entity: List<OrderAttachmentEntity>): List<Long>

    /**
     * Returns all matching rows in no set order. An unknown pedidoId emits an empty list, and the
     * Flowable emits again on any change to the table.
     */
    @Query("SELECT * FROM ${OrderAttachmentEntity.TABLE_NAME} WHERE pedidoId = :pedidoId")
    abstract fun getList(pedidoId: Long): Flowable<List<OrderAttachmentEntity>>

    // Rows whose key already exists are replaced
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsertAll(orders: List<OrderAttachmentEntity>)
}
