/*
 * Converts orders between the remote Response types, the local OrderModel family and the Request
 * payloads sent back to the server. The two Response-to-model entry points create or reuse an
 * OrderModel and hand it to a Merge function, which writes fields into that instance in place and
 * returns it. Each Merge function also accepts another OrderModel as its source and copies the
 * same fields from it. The item, message and payment helpers link child records to an order
 * through the orderID the caller passes in. The object holds no state between calls.
 */
package br.com.dorlato.app.data.mapper

import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import java.util.UUID

object OrderMap {

    /**
     * When initialModel is given, that same instance is updated and returned, so fields the merge
     * does not touch keep their earlier values.
     */
    fun ResponseOrderObjectToOrderModel(data: Response.OrderObject, initialModel: OrderModel? = null): OrderModel {
        val model = MergeWithFieldsFromOrderObject(
            initialModel ?: OrderModel(),
            data
        )

        return model
    }

    fun ResponseOrderDetailToOrderModel(data: Response.OrderDetail, initialModel: OrderModel? = null): OrderModel {
        val model = MergeWithFieldsFromOrderDetail(
            initialModel ?: OrderModel(),
            data
        )

        return model
    }

    /**
     * data is typed Any. Each assignment takes the field from a Response.OrderObject, or else
     * casts data to OrderModel, so any other type throws ClassCastException at the first line
     * before model changes. Only list-level fields are written: address, items and
     * observacoesAdicionais on model are left unchanged.
     */
    fun MergeWithFieldsFromOrderObject(model: OrderModel, data: Any): OrderModel {
        model.apiid = if (data is Response.OrderObject) data.pedidoId else (data as OrderModel).apiid
        model.numeroPedido = if (data is Response.OrderObject) data.numeroPedido else (data as OrderModel).numeroPedido
        model.tituloPedido = if (data is Response.OrderObject) data.tituloPedido else (data as OrderModel).tituloPedido
        model.statusPedidoId = if (data is Response.OrderObject) data.statusPedidoId else (data as OrderModel).statusPedidoId
        model.statusPedidoDescricao = if (data is Response.OrderObject) data.statusPedidoDescricao else (data as OrderModel).statusPedidoDescricao
        model.statusMensagensPedidoId = if (data is Response.OrderObject) data.statusMensagensPedidoId else (data as OrderModel).statusMensagensPedidoId
        model.statusPedidoPago = if (data is Response.OrderObject) data.statusPedidoPago else (data as OrderModel).statusPedidoPago
        model.precoTotal = if (data is Response.OrderObject) {
            // The response price may be null and becomes 0.0, while the OrderModel branch copies
            // its value as it is. For example, a list entry with precoTotal null gives
            // model.precoTotal 0.0.
            if (data.precoTotal != null) data.precoTotal!! else 0.0
        } else {
            (data as OrderModel).precoTotal
        }
        model.dataCriacao = if (data is Response.OrderObject) data.dataCriacao else (data as OrderModel).dataCriacao
        model.porcentagemAdcional = if (data is Response.OrderObject) data.porcentagemAdcional else (data as OrderModel).porcentagemAdcional
        model.valorAdicional = if (data is Response.OrderObject) data.valorAdicional else (data as OrderModel).valorAdicional
        model.porcentagemDesconto = if (data is Response.OrderObject) data.porcentagemDesconto else (data as OrderModel).porcentagemDesconto
        model.valorDesconto = if (data is Response.OrderObject) data.valorDesconto else (data as OrderModel).valorDesconto
        model.tipoLiberacaoPagamento = if (data is Response.OrderObject) data.tipoLiberacaoPagamento else (data as OrderModel).tipoLiberacaoPagamento
        model.tipoRetiradaPedido = if (data is Response.OrderObject) data.tipoRetiradaPedido else (data as OrderModel).tipoRetiradaPedido
        model.novasMensagensCount = if (data is Response.OrderObject) data.novasMensagensCount else (data as OrderModel).novasMensagensCount
        model.lojaVirtualPedidoId = if (data is Response.OrderObject) data.lojaVirtualPedidoId else (data as OrderModel).lojaVirtualPedidoId
        model.canalId = if (data is Response.OrderObject) data.canalId else (data as OrderModel).canalId
        model.filialId = if (data is Response.OrderObject) data.filialId else (data as OrderModel).filialId
        model.flagLido = if (data is Response.OrderObject) data.flagLido else (data as OrderModel).flagLido
        
        return model
    }

    /**
     * Writes the detail fields, including address, payment values and items. It does not set
     * filialId, flagLido, novasMensagensCount, lojaVirtualPedidoId or the percentage fields, so
     * those keep whatever the target already had, for instance from an earlier
     * MergeWithFieldsFromOrderObject. A source that is neither Response.OrderDetail nor OrderModel
     * throws ClassCastException.
     */
    fun MergeWithFieldsFromOrderDetail(model: OrderModel, data: Any): OrderModel {
        model.apiid = if (data is Response.OrderDetail) data.pedidoId else (data as OrderModel).apiid
        model.tituloPedido = if (data is Response.OrderDetail) data.tituloPedido else (data as OrderModel).tituloPedido
        model.observacoesAdicionais = if (data is Response.OrderDetail) data.observacoesAdicionais else (data as OrderModel).observacoesAdicionais
        model.canalId = if (data is Response.OrderDetail) data.canalId else (data as OrderModel).canalId
        model.numeroPedido = if (data is Response.OrderDetail) data.numeroPedido else (data as OrderModel).numeroPedido
        model.dataCriacao = if (data is Response.OrderDetail) data.dataCriacao else (data as OrderModel).dataCriacao
        model.statusPedidoId = if (data is Response.OrderDetail) data.statusPedidoId else (data as OrderModel).statusPedidoId
        model.statusPedidoDescricao = if (data is Response.OrderDetail) data.statusPedidoDescricao else (data as OrderModel).statusPedidoDescricao
        model.precoTotal = if (data is Response.OrderDetail) {
            // As in the list merge, a null response total becomes 0.0.
            if (data.precoTotal != null) data.precoTotal!! else 0.0
        } else {
            (data as OrderModel).precoTotal
        }

        model.valorItens = if (data is Response.OrderDetail) data.valorItens else (data as OrderModel).valorItens
        model.valorAdicional = if (data is Response.OrderDetail) data.valorAdicional else (data as OrderModel).valorAdicional
        model.valorTotal = if (data is Response.OrderDetail) data.valorTotal else (data as OrderModel).valorTotal
        model.valorDesconto = if (data is Response.OrderDetail) data.valorDesconto else (data as OrderModel).valorDesconto
        model.tipoEnderecoId = if (data is Response.OrderDetail) data.tipoEnderecoID else (data as OrderModel).tipoEnderecoId
        model.endereco = if (data is Response.OrderDetail) data.endereco else (data as OrderModel).endereco
        model.cidade = if (data is Response.OrderDetail) data.cidade else (data as OrderModel).cidade
        model.estado = if (data is Response.OrderDetail) data.estado else (data as OrderModel).estado
        model.cep = if (data is Response.OrderDetail) data.cep else (data as OrderModel).cep
        model.numero = if (data is Response.OrderDetail) data.numero else (data as OrderModel).numero
        model.bairro = if (data is Response.OrderDetail) data.bairro else (data as OrderModel).bairro
        model.complemento = if (data is Response.OrderDetail) data.complemento else (data as OrderModel).complemento
        model.tipoLiberacaoPagamento = if (data is Response.OrderDetail) data.tipoLiberacaoPagamento else (data as OrderModel).tipoLiberacaoPagamento
        model.statusPedidoPago = if (data is Response.OrderDetail) data.statusPedidoPago else (data as OrderModel).statusPedidoPago
        model.tipoRetiradaPedido = if (data is Response.OrderDetail) data.tipoRetiradaPedido else (data as OrderModel).tipoRetiradaPedido
        model.formaPagamentoID = if (data is Response.OrderDetail) data.formaPagamentoID else (data as OrderModel).formaPagamentoID
        model.valorPagamento = if (data is Response.OrderDetail) data.valorPagamento else (data as OrderModel).valorPagamento
        model.statusMensagensPedidoId = if (data is Response.OrderDetail) data.statusMensagensPedidoId else (data as OrderModel).statusMensagensPedidoId
        model.ultimaMensagem = if (data is Response.OrderDetail) data.ultimaMensagem else (data as OrderModel).ultimaMensagem

        // Items
        val itens: ArrayList<IModel>?
        if (data is Response.OrderDetail) {
            // The item list is rebuilt on every merge from a response. A null or empty itens
            // yields an empty list, not null, and replaces any items the model held before.
            itens = arrayListOf()
            if (data.itens != null && data.itens!!.isNotEmpty()) {
                data.itens?.forEach {
                    // Each item is linked through model.id as it stands at this moment. The target
                    // should therefore already carry its local id if the items must point at it.
                    val item = OrderMap.ResponseOrderItemToOrderItemModel(it, model.id)
                    itens.add(item)
                }
            }
        } else {
            // Only the list reference is assigned, so source and target then share one list, and
            // changes through either model show in both.
            itens = (data as OrderModel).itens
        }
        model.itens = itens

        return model
    }

    /**
     * pedidoId stays null unless the caller passes one. tituloPedido is sent as tituloReceita, and
     * the attachment strings are passed through unchanged.
     */
    fun OrderModelToRequestOrderUpdate(data: OrderModel, pedidoId: UUID? = null, anexos: ArrayList<String>? = null): Request.OrderInsert {
        val model = Request.OrderInsert(
            pedidoId = pedidoId,
            tituloReceita = data.tituloPedido,
            enderecoId = data.enderecoId,
            filialId = data.filialId,
            observacoesAdicionais = data.observacoesAdicionais,
            anexos = anexos
        )

        return model
    }

    /**
     * apiID becomes the item's id, and orderID comes from the caller, not from the response. Null
     * unit or total prices become 0.0. For example, precoUnitario null with precoTotal 12.5 gives
     * 0.0 and 12.5.
     */
    fun ResponseOrderItemToOrderItemModel(data: Response.OrderItem, orderID: Long): OrderItemModel {
        val model = OrderItemModel()
        model.id = data.apiID
        model.orderID = orderID
        model.descricao = data.descricao
        model.precoUnitario = if (data.precoUnitario != null) data.precoUnitario!! else 0.0
        model.precoTotal = if (data.precoTotal != null) data.precoTotal!! else 0.0
        model.quantidade = data.quantidade
        
        return model
    }

    /**
     * A direct field copy; orderID links the message to the local order.
     */
    fun ResponseOrderMessageToOrderMessageModel(data: Response.OrderMessage, orderID: Long): OrderMessageModel {
        val model = OrderMessageModel()
        model.id = data.id
        model.orderID = orderID
        model.canalId = data.canalId
        model.dataCriacao = data.dataCriacao
        model.mensagem = data.mensagem
        model.statusMensagemId = data.statusMensagemId

        return model
    }

    /**
     * Builds the upload payload. A barcode attachment becomes tipoAnexoId 1 with its text as the
     * content. Any other type becomes tipoAnexoId 2 with the file encoded to Base64 by ImageUtil.
     * The file name goes into conteudoTexto, or "" when there is no file.
     */
    fun AttachmentModelToRequestOrderAttachment(data: OrderAttachmentModel, pedidoId: UUID): Request.OrderAttachment {
        val tipoArquivo: Int
        var fileName = data.file?.name ?: ""
        var conteudoArquivo = ""
        
        // Barcode
        if (data.orderAttachmentType == EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) {
            tipoArquivo = 1
            // A barcode with null or empty text is sent as "" rather than null.
            conteudoArquivo = if (data.conteudoArquivo.isNullOrEmpty()) "" else data.conteudoArquivo!!
        } else {
            tipoArquivo = 2
            // An image attachment with no file still produces a request, with tipoAnexoId 2 and ""
            // as the content.
            conteudoArquivo = if (data.file != null) ImageUtil.convertImageFileToBase64(data.file!!) else ""
        }
        
        val model = Request.OrderAttachment(
            pedidoId = pedidoId,
            conteudoTexto = fileName,
            conteudoArquivo = conteudoArquivo,
            tipoAnexoId = tipoArquivo
        )
        
        return model
    }

    /**
     * Copies the bar code number and boleto URL from the nested boletoResult and links them to the
     * local order.
     */
    fun ResponseFormaPagamentoToOrderDadosPagamento(data: Response.FormaPagamento, orderID: Long): OrderDadosPagamentoModel {
        val model = OrderDadosPagamentoModel()
        model.barCodeNumber = data.boletoResult.barCodeNumber
        model.boletoUrl = data.boletoResult.boletoUrl
        model.orderID = orderID
        
        return model
    }
}
