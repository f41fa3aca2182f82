package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

class Response {

    /**
     * One order in a list response. Gson fills fields reflectively and skips Kotlin's null checks,
     * so a non-null type such as tituloPedido or dataCriacao can still hold null when the key is
     * missing or null in the JSON.
     */
    data class OrderObject(
        @SerializedName("PedidoId") var pedidoId: Int,
        @SerializedName("NumeroPedido") var numeroPedido: Int,
        @SerializedName("TituloPedido") var tituloPedido: String,
        @SerializedName("StatusPedidoId") var statusPedidoId: Int,
        @SerializedName("StatusPedidoDescricao") var statusPedidoDescricao: String?,
        @SerializedName("StatusMensagensPedidoId") var statusMensagensPedidoId: Int,
        @SerializedName("PrecoTotal") var precoTotal: Double?,
        @SerializedName("DataCriacao") var dataCriacao: String,
        @SerializedName("PorcentagemAdcional") var porcentagemAdcional: Double?,
        @SerializedName("ValorAdicional") var valorAdicional: Double?,
        @SerializedName("PorcentagemDesconto") var porcentagemDesconto: Double?,
        @SerializedName("ValorDesconto") var valorDesconto: Double?,
        @SerializedName("TipoLiberacaoPagamento") var tipoLiberacaoPagamento: Int,
        @SerializedName("StatusPedidoPago") var statusPedidoPago: Int,
        @SerializedName("TipoRetiradaPedido") var tipoRetiradaPedido: Int,
        @SerializedName("NovasMensagensCount") var novasMensagensCount: Int,
        @SerializedName("LojaVirtual_PedidoId") var lojaVirtualPedidoId: Int?,
        @SerializedName("CanalId") var canalId: Int?,
        @SerializedName("FilialId") var filialId: Int?,
        @SerializedName("FlagLido") var flagLido: Boolean
    )

    /**
     * Full order returned by the detail call. Unlike OrderObject it is not a data class, so it has
     * no generated equals, hashCode or copy. It also carries the Errors and Succeeded envelope
     * fields beside the order data.
     */
    class OrderDetail(
        @SerializedName("PedidoId") var pedidoId: Int,
        @SerializedName("NumeroPedido") var numeroPedido: Int,
        @SerializedName("TituloPedido") var tituloPedido: String,
        @SerializedName("StatusPedidoId") var statusPedidoId: Int,
        @SerializedName("StatusPedidoDescricao") var statusPedidoDescricao: String?,
        @SerializedName("StatusMensagensPedidoId") var statusMensagensPedidoId: Int,
        @SerializedName("PrecoTotal") var precoTotal: Double?,
        @SerializedName("DataCriacao") var dataCriacao: String,
        @SerializedName("ValorAdicional") var valorAdicional: Double?,
        @SerializedName("ValorDesconto") var valorDesconto: Double?,
        @SerializedName("TipoLiberacaoPagamento") var tipoLiberacaoPagamento: Int,
        @SerializedName("StatusPedidoPago") var statusPedidoPago: Int,
        @SerializedName("TipoRetiradaPedido") var tipoRetiradaPedido: Int,
        @SerializedName("CanalCriacaoId") var canalId: Int?,
        @SerializedName("ObservacoesAdicionais") var observacoesAdicionais: String?,
        @SerializedName("ValorItens") var valorItens: Double?,
        @SerializedName("ValorTotal") var valorTotal: Double?,
        @SerializedName("TipoEnderecoId") var tipoEnderecoID: Int?,
        @SerializedName("Endereco") var endereco: String?,
        @SerializedName("Cidade") var cidade: String?,
        @SerializedName("Estado") var estado: String?,
        @SerializedName("Cep") var cep: String?,
        @SerializedName("Numero") var numero: String?,
        @SerializedName("Bairro") var bairro: String?,
        @SerializedName("Complemento") var complemento: String?,
        @SerializedName("FormaPagamento_Id") var formaPagamentoID: Int?,
        @SerializedName("ValorPagamento") var valorPagamento: Double?,
        @SerializedName("UltimaMensagem") var ultimaMensagem: String?,
        @SerializedName("Errors") var errors: List<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("Itens") var itens: ArrayList<OrderItem>?
    )
}
