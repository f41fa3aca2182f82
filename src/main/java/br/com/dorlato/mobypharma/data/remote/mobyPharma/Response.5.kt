/*
 * Describes one order-detail response so that Gson can turn the API's JSON into a Kotlin object,
 * matching each JSON key to a property through its SerializedName annotation. A single object
 * carries the order's header data, its address fields, its payment values, its items as OrderItem
 * entries, and the call's outcome through Errors and Succeeded. Nullable properties mark the keys
 * that the code allows to be null.
 */
package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

/**
 * Response has no members of its own and only groups payload types. OrderDetail is nested rather
 * than inner, so it is written as Response.OrderDetail and is built without any Response instance.
 * Its pedidoId is private, so code outside the data class cannot read it, yet it still takes part
 * in the generated equals, hashCode, toString and copy.
 */
class Response {
    // Order detail payload, mapped from the API's JSON field names.
    data class OrderDetail(
        @SerializedName("PedidoId")
        private val pedidoId: Int,
        @SerializedName("NumeroPedido")
        var numeroPedido: Int,
        @SerializedName("TituloPedido")
        var tituloPedido: String,
        @SerializedName("StatusPedidoId")
        var statusPedidoId: Int,
        @SerializedName("StatusPedidoDescricao")
        var statusPedidoDescricao: String?,
        @SerializedName("StatusMensagensPedidoId")
        var statusMensagensPedidoId: Int,
        @SerializedName("PrecoTotal")
        var precoTotal: Double?,
        @SerializedName("DataCriacao")
        var dataCriacao: String,
        @SerializedName("ValorAdicional")
        var valorAdicional: Double?,
        @SerializedName("ValorDesconto")
        var valorDesconto: Double?,
        @SerializedName("TipoLiberacaoPagamento")
        var tipoLiberacaoPagamento: Int,
        @SerializedName("StatusPedidoPago")
        var statusPedidoPago: Int,
        @SerializedName("TipoRetiradaPedido")
        var tipoRetiradaPedido: Int,
        @SerializedName("CanalCriacaoId")
        var canalId: Int?,
        @SerializedName("ObservacoesAdicionais")
        var observacoesAdicionais: String?,
        @SerializedName("ValorItens")
        var valorItens: Double?,
        @SerializedName("ValorTotal")
        var valorTotal: Double?,
        @SerializedName("TipoEnderecoId")
        var tipoEnderecoID:Int?,
        @SerializedName("Endereco")
        var endereco : String?,
        @SerializedName("Cidade")
        var cidade: String?,
        @SerializedName("Estado")
        var estado: String?,
        @SerializedName("Cep")
        var cep: String?,
        @SerializedName("Numero")
        var numero:String?,
        @SerializedName("Bairro")
        var bairro:String?,
        @SerializedName("Complemento")
        var complemento: String?,
        @SerializedName("FormaPagamento_Id")
        var formaPagamentoID: Int?,
        @SerializedName("ValorPagamento")
        var valorPagamento:Double?,
        @SerializedName("UltimaMensagem")
        var ultimaMensagem: String?,
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("Itens")
        var itens: ArrayList<OrderItem>?
    )
}
