/*
 * Room entity for one order row, with the delivery address and payment fields stored flat in the
 * same table, while the itens list is marked @Ignore and so is never persisted. A new instance
 * starts with the enviado status and a creation date formatted at construction time. The member
 * functions read only stored fields and derive display and permission answers from them, mostly
 * from statusPedidoId. No method changes state, so they can be called in any order.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import android.content.res.Resources
import android.os.Build

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil

@Entity(tableName = OrderModel.TABLE_NAME)
class OrderModel(
  @PrimaryKey(autoGenerate = true)
  var id: Long = 0,
  var apiid: Int? = null,
  var numeroPedido: Int = 0,
  var tituloPedido: String = "",
  var statusPedidoId: Int = EnumOrderUtil.OrderStatusId.enviado.orderStatusId,
  var statusPedidoDescricao: String? = null,
  var statusMensagensPedidoId: Int = 0,
  var statusPedidoPago: Int = 0,
  var precoTotal: Double = 0.0,
  var dataCriacao: String = DateUtil.formatDate(DateUtil.dateNow(), "L"),
  var porcentagemAdcional: Double? = null,
  var valorAdicional: Double? = null,
  var porcentagemDesconto: Double? = null,
  var valorDesconto: Double? = null,
  var tipoLiberacaoPagamento: Int = 0,
  var tipoRetiradaPedido: Int = 0,
  var novasMensagensCount: Int = 0,
  var lojaVirtualPedidoId: Int? = null,
  var canalId: Int? = null,
  var filialId: Int? = null,
  var flagLido: Boolean? = false,
  var sync: Boolean = false,

  // Endereço
  var enderecoId: Long? = null,
  var observacoesAdicionais: String? = null,
  var valorItens: Double? = null,
  var valorTotal: Double? = null,
  var tipoEnderecoId: Int? = 0,
  var endereco: String? = null,
  var cidade: String? = null,
  var estado: String? = null,
  var cep: String? = null,
  var numero: String? = null,
  var bairro: String? = null,
  var complemento: String? = null,

  // Pagamento
  var formaPagamentoID: Int? = 0,
  var valorPagamento: Double? = null,

  var ultimaMensagem: String? = null,

  // Itens Pedido
  @Ignore
  var itens: ArrayList<IModel>? = null
) : IModel {
    companion object {
        const val TABLE_NAME = "order"
    }

  /**
   * Maps the status to one of four color resources. calculado gives danger, the two
   * aceito_aguardando statuses give warning, and pago_aguardando_producao,
   * pronto_aguardando_entrega, entregue and finalizado give success. Any other id, including
   * enviado, cancelado or an unknown value, falls to the default color.
   */
  fun getStatusColor(resources: Resources, theme: Resources.Theme): Int {
    val statusColorId = when {
      statusPedidoId == EnumOrderUtil.OrderStatusId.calculado.orderStatusId -> {
        R.color.colorOrderStatusDanger
      }
      statusPedidoId == EnumOrderUtil.OrderStatusId.aceito_aguardando_pagamento.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.aceito_aguardando_autorizacao.orderStatusId
      -> {
        R.color.colorOrderStatusWarning
      }
      statusPedidoId == EnumOrderUtil.OrderStatusId.pago_aguardando_producao.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.pronto_aguardando_entrega.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.entregue.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.finalizado.orderStatusId
      -> {
        R.color.colorOrderStatusSuccess
      }
      else -> {
        R.color.colorOrderStatusDefault
      }
    }

    // The theme-aware getColor overload exists only from API 23 (M), so older devices use the
    // single-argument form, which ignores the theme.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      resources.getColor(statusColorId, theme)
    else
      resources.getColor(statusColorId)
  }
  /**
   * Picks the list icon from the status. Every status from calculado through entregue shares the
   * currency icon, the three cancellation-type statuses share the cancel icon, and only finalizado
   * gets the done icon. Enviado and unknown ids fall through to the clock icon, so a freshly built
   * order shows a clock.
   */
  fun getStatusIcon(): Int {
    val statusIconId = when {
      statusPedidoId == EnumOrderUtil.OrderStatusId.calculado.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.aceito_aguardando_pagamento.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.aceito_aguardando_autorizacao.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.pago_aguardando_producao.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.pronto_aguardando_entrega.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.entregue.orderStatusId
      -> {
        R.drawable.ic_order_usd
      }
      statusPedidoId == EnumOrderUtil.OrderStatusId.cancelado.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.estornado.orderStatusId ||
      statusPedidoId == EnumOrderUtil.OrderStatusId.expirado.orderStatusId
      -> {
        R.drawable.ic_order_cancel
      }
      statusPedidoId == EnumOrderUtil.OrderStatusId.finalizado.orderStatusId ->
        R.drawable.ic_order_done
      else -> {
        R.drawable.ic_order_clock
      }
    }

    return statusIconId
  }
  /**
   * Repeating is offered only for orders in the finalizado status.
   */
  fun podeRepetir(): Boolean {
    return statusPedidoId == EnumOrderUtil.OrderStatusId.finalizado.orderStatusId
  }
  /**
   * Depends on the numeric order of the status ids: the status must sort after enviado, payment
   * release must be positive, and the order must not be finalizado. For example,
   * tipoLiberacaoPagamento 0 returns false for any status.
   */
  fun podePagar(): Boolean {
    return (statusPedidoId > EnumOrderUtil.OrderStatusId.enviado.orderStatusId &&
        tipoLiberacaoPagamento > 0) &&
        statusPedidoId != EnumOrderUtil.OrderStatusId.finalizado.orderStatusId
  }
  /**
   * Messaging is allowed only on channels 2 and 3. A null canalId or any other channel returns
   * false whatever the status.
   */
  fun podeEnviarMensagem(): Boolean {
    if (canalId == 2 || canalId == 3) {
      return statusPedidoId != EnumOrderUtil.OrderStatusId.cancelado.orderStatusId &&
          statusPedidoId != EnumOrderUtil.OrderStatusId.finalizado.orderStatusId
    }

    return false
  }
  /**
   * apiid as an Int, 0 while the order has no server id.
   */
  val apiID: Int get() = apiid ?: 0
  /**
   * A null flagLido counts as unread, and any pending message count above zero also makes the
   * order unread.
   */
  fun pedidoLido(): Boolean {
    return flagLido == true && novasMensagensCount <= 0
  }
}
