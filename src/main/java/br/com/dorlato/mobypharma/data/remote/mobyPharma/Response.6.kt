package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

class Response {
    //order
    data class OrderItem(
        @SerializedName("ItemId") var apiID: Int,
        @SerializedName("Descricao") var descricao: String?,
        @SerializedName("PrecoUnitario") var precoUnitario: Double?,
        @SerializedName("PrecoTotal") var precoTotal: Double?,
        @SerializedName("Quantidade") var quantidade: Int
    )

    /**
     * Gson fills fields reflectively and ignores Kotlin nullability, so a missing "Errors" list or
     * "PedidoId" arrives as null or 0 despite the non-null types.
     */
    data class OrderInsert(
        @SerializedName("Errors") var errors: List<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("PedidoId") var pedidoId: Int
    )

    /**
     * Check success before reading data; when Succeeded is false the Mensagens list may be absent.
     */
    data class OrderMessageList(
        @SerializedName("Errors") var errors: List<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("Mensagens") var data: List<OrderMessage>
    )

    data class OrderMessage(
        @SerializedName("MensagemId") var id: Int,
        @SerializedName("Mensagem") var mensagem: String,
        @SerializedName("DataCriacao") var dataCriacao: String,
        @SerializedName("CanalCriacaoId") var canalId: Int?,
        @SerializedName("StatusMensagemId") var statusMensagemId: Int
    )

    data class HeadquarterList(
        @SerializedName("Errors") var errors: List<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("Unidades") var data: List<Headquarter>
    )

    /**
     * TenantId keys a unit, and each one carries its own list of Store branches.
     */
    data class Headquarter(
        @SerializedName("TenantId") var tenantId: String,
        @SerializedName("Descricao") var descricao: String?,
        @SerializedName("Endereco") var endereco: String?,
        @SerializedName("Filiais") var filialList: List<Store>,
        @SerializedName("DescrFiliais") var descricaoFiliais: String?,
        @SerializedName("Destino") var destino: String?
    )

}
