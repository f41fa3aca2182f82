/*
 * Describes JSON response bodies as data classes that Gson fills by matching each @SerializedName
 * key to its property, so Kotlin names can differ from the wire keys. Every class except
 * AddressObject carries the Errors list and the Succeeded flag, and AddressList nests
 * AddressObject items under the Enderecos key.
 */
package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

/**
 * Holds no state; the nested classes are not inner, so each is built without a Response instance.
 */
class Response {

    data class SignUp(
        @SerializedName("VinculoFormulaCerta")
        var formulaCerta: Boolean,
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean
    )

    /**
     * Expires stays raw text here, and clientMasterId is a nullable String, while ClienteDetalhes
     * reads the same IdClienteMaster key as an Int.
     */
    data class ExternalLogin(
        @SerializedName("AccessToken")
        var accessToken: String,
        @SerializedName("RefreshAccessToken")
        var refreshToken: String,
        @SerializedName("Expires")
        var expires: String,
        @SerializedName("ClienteId")
        var clientId: Int,
        @SerializedName("IdClienteMaster")
        var clientMasterId: String?,
        @SerializedName("ErrorCode")
        var errorCode: Int,
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean
    )

    /**
     * Gson sets fields by reflection, so a key missing from the JSON can leave a non-null String
     * or List here null at runtime.
     */
    data class ClienteDetalhes(
        @SerializedName("IdClienteMaster")
        var idClienteMaster: Int,
        @SerializedName("Id")
        var id: Int,
        @SerializedName("Nome")
        var name: String,
        @SerializedName("Email")
        var email: String,
        @SerializedName("Cpf")
        var cpf: String,
        @SerializedName("Telefone")
        var phone: String,
        @SerializedName("DDD")
        var DDD: String,
        @SerializedName("DataNascimento")
        var birthday: String,
        @SerializedName("Sexo")
        var gender: Int,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("Errors")
        var errors: List<String>
    )

    data class AddressList(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("Enderecos")
        var data: List<AddressObject>
    )

    /**
     * The JSON key ClientAddressId maps to id, and complement is the only nullable property.
     */
    data class AddressObject(
        @SerializedName("ClientId")
        var clientId: Int,
        @SerializedName("ClientAddressId")
        var id: Int,
        @SerializedName("Endereco")
        var address: String,
        @SerializedName("Numero")
        var number: String,
        @SerializedName("Complemento")
        var complement: String?,
        @SerializedName("Bairro")
        var bairro: String,
        @SerializedName("Cidade")
        var city: String,
        @SerializedName("Cep")
        var postalCode: String,
        @SerializedName("Estado")
        var state: String,
        @SerializedName("Pais")
        var country: String,
        @SerializedName("IsPrincipalAddress")
        var isMainAddress: Boolean
    )

    /**
     * Fits any body where only Errors and Succeeded are read, since Gson skips JSON keys with no
     * matching property.
     */
    data class BaseResponse(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean
    )

}
