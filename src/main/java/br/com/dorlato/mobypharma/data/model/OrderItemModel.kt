/*
 * Room entity for one order line item, linked by orderID, storing description, quantity, unit and
 * total price.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = OrderItemModel.TABLE_NAME)
class OrderItemModel(
        @PrimaryKey(autoGenerate = true)
        var id: Int = 0,
        var orderID: Long? = 0,
        var descricao: String? = null,
        var precoTotal: Double = 0.toDouble(),
        var precoUnitario: Double = 0.toDouble(),
        var quantidade: Int = 0
) : IModel {
    companion object {
        const val TABLE_NAME = "order_item"
    }
}
