/*
 * Room entity for a message attached to an order via orderID, with optional channel and status
 * ids.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import br.com.dorlato.mobypharma.core.utils.DateUtil

/**
 * Without a passed dataCriacao, each construction stamps the current date, formatted by DateUtil.
 */
@Entity(tableName = OrderMessageModel.TABLE_NAME)
class OrderMessageModel(
        @PrimaryKey(autoGenerate = true)
        var id: Int = 0,
        var orderID: Long? = 0,
        var mensagem: String = "",
        var dataCriacao: String = DateUtil.formatDate(DateUtil.dateNow(), "L"),
        var canalId: Int? = null,
        var statusMensagemId: Int? = null
) : IModel {
    companion object {
        const val TABLE_NAME = "order_message"
    }
}
