package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

class Response {

    data class AddressObject(
        @SerializedName("EnderecoId")
        var enderecoId: Int,
        @SerializedName("Endereco")
        var endereco: String,
        @SerializedName("Cidade")
        var cidade: String,
        @SerializedName("Estado")
        var estado: String,
        @SerializedName("Cep")
        var CEP: String,
        @SerializedName("Numero")
        var numero: String,
        @SerializedName("Bairro")
        var bairro: String,
        @SerializedName("Complemento")
        var complemento: String
    )

    /**
     * data is nullable because the "Endereco" object may be absent from the response.
     */
    data class AddressByCepResponse(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("Endereco")
        var data: AddressByCepObject?
    )

    /**
     * Field names differ from the JSON keys: "Localidade" maps to cidade and "UF" to estado.
     */
    data class AddressByCepObject(
        @SerializedName("Logradouro")
        var logradouro: String,
        @SerializedName("Bairro")
        var bairro: String,
        @SerializedName("Localidade")
        var cidade: String,
        @SerializedName("UF")
        var estado: String
    )

    /**
     * enderecoId is a non-null Int, so when the key is missing Gson leaves it at 0.
     */
    data class AddressUpdate(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("EnderecoId")
        var enderecoId: Int
    )

    data class OrderList(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("Pedidos")
        var data: List<OrderObject>
    )
}
