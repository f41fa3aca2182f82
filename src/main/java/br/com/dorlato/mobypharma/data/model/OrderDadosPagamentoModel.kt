/*
 * Room entity storing an order's boleto URL and bar code number, tied to the order through
 * orderID.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = OrderDadosPagamentoModel.TABLE_NAME)
class OrderDadosPagamentoModel(
        @PrimaryKey(autoGenerate = true)
        var id: Int = 0,
        var orderID: Long? = 0,
        var boletoUrl: String = "",
        var barCodeNumber: String = ""
) : IModel {
    companion object {
        const val TABLE_NAME = "order_dados_pagamento"
    }
}
