package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

class Response {

    /**
     * Gson fills fields by reflection and skips Kotlin null checks, so a missing "BoletoResult" or
     * "Errors" key leaves a null here despite the non-null type.
     */
    data class FormaPagamento(
        @SerializedName("Errors") var errors: MutableList<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("BoletoResult") var boletoResult: BoletoResult
    )

    data class BoletoResult(
        @SerializedName("BoletoUrl") var boletoUrl: String,
        @SerializedName("BarCodeNumber") var barCodeNumber: String,
        @SerializedName("BoletoExpirationDate") var boletoExpirationDate: String
    )

    //region INSTITUCIONAL
    data class InstitutionalResponse(
        @SerializedName("Institucional") var institutional: Institutional?,
        @SerializedName("Succeeded") var succeeded: Boolean,
        @SerializedName("Errors") var errors: List<String>
    )

    /**
     * Every field is a String except Version, which must arrive as a JSON number for Gson to parse
     * it.
     */
    data class Institutional(
        @SerializedName("Version") var version: Int,
        @SerializedName("FacebookId") var facebookId: String,
        @SerializedName("Twitter") var twitter: String,
        @SerializedName("WebSite") var website: String,
        @SerializedName("GooglePlus") var googlePlus: String,
        @SerializedName("YouTube") var youtube: String,
        @SerializedName("WhatsApp") var whatsapp: String,
        @SerializedName("Sobre") var sobre: String,
        @SerializedName("Lojas") var stores: String
    )
    //endregion

    //region TERMO_DE_PRIVACIDADE
    data class PrivacyTerm(
        @SerializedName("DataAtualizacao") var updatedAt: String?,
        @SerializedName("TermoPrivacidadeHtml") var privacyTermHtml: String?,
        @SerializedName("SobreLgpdHtml") var privacyTermLgpdHtml: String?
    )
    //endregion
}
