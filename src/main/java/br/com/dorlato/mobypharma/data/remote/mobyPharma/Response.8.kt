package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

class Response {

    /**
     * Estado is declared non-null, but Gson fills fields reflectively and can still leave it null
     * when the key is absent, so null checks on it are not redundant.
     */
    data class Store(
        @SerializedName("EnderecoId")       var enderecoId: Int,
        @SerializedName("NomeEndereco")     var nomeEndereco: String?,
        @SerializedName("Endereco")         var endereco: String?,
        @SerializedName("Cidade")           var cidade: String?,
        @SerializedName("Estado")           var estado: String,
        @SerializedName("Cep")              var cep: String?,
        @SerializedName("Numero")           var numero: String?,
        @SerializedName("Bairro")           var bairro: String?,
        @SerializedName("Complemento")      var complemento: String?,
        @SerializedName("Latitude")         var latitude: Double?,
        @SerializedName("Longitude")        var longitude: Double?,
        @SerializedName("Distancia")        var distancia: Double?
    )

    /**
     * Succeeded maps to the property success; the JSON key must stay "Succeeded" even though the
     * property name differs.
     */
    data class TenantSettingsForKey(
        @SerializedName("Errors")                   var errors: List<String>,
        @SerializedName("Succeeded")                var success: Boolean,
        @SerializedName("Key")                      var key: String,
        @SerializedName("Value")                    var value: String
    )

    data class ProvedorPagamento(
        @SerializedName("Errors")                   var errors: List<String>,
        @SerializedName("Succeeded")                var success: Boolean,
        @SerializedName("GatewayPagamento")         var gatewayPagamento: Int
    )

    /**
     * NumeroParcelas is an Int, so a missing key deserializes as 0, not null.
     */
    data class PagSeguroSessionID(
        @SerializedName("Errors")                   var errors: List<String>,
        @SerializedName("Succeeded")                var success: Boolean,
        @SerializedName("NumeroParcelas")           var numeroParcelas: Int,
        @SerializedName("SessionId")                var sessionID: String,
        @SerializedName("Production")               var production: Boolean,
        @SerializedName("UrlJavaScript")            var urlJavaScript: String,
        @SerializedName("UrlService")               var urlService: String
    )
}
