package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

class Response {
    /**
     * Check succeeded before reading data; failures are reported through errors.
     */
    data class CitiesList(
        @SerializedName("Errors")
        var errors : List<String>,
        @SerializedName("Succeeded")
        var succeeded : Boolean,
        @SerializedName("Cidades")
        var data : List<City>
    )

    data class City(
        @SerializedName("TenantMatriz")
        var tenantMatriz : String,
        @SerializedName("Municipio")
        var municipio : String,
        @SerializedName("UnidadeFederativa")
        var uf : String
    )

    data class StoreZoneList(
        @SerializedName("Errors")
        var errors : List<String>,
        @SerializedName("Succeeded")
        var succeeded : Boolean,
        @SerializedName("Filiais")
        var data : List<StoreZone>
    )

    /**
     * Gson fills fields reflectively, so a JSON null or absent key reaches even the non-null
     * String fields as null; only tenantGroupId and tenantId are declared nullable.
     */
    data class StoreZone(
        @SerializedName("Nome")
        var name : String,
        @SerializedName("Distancia")
        var distance : String,
        @SerializedName("SubClientId")
        var subClientId : String,
        @SerializedName("TpFarmacia")
        var storeType : String,
        @SerializedName("CdFilial")
        var storeId : Int,
        @SerializedName("Ender")
        var address : String,
        @SerializedName("EnderecoId")
        var addressId : String,
        @SerializedName("EndNr")
        var addressNumber : String,
        @SerializedName("Bairr")
        var neighborhood : String,
        @SerializedName("Munic")
        var city : String,
        @SerializedName("NrCep")
        var zipCode : String,
        @SerializedName("TenantGroupId")
        var tenantGroupId : String?,
        @SerializedName("TenantId")
        var tenantId : String?
     )
    data class CurrentZone(
        @SerializedName("TenantId")
        var tenantId : String,
        @SerializedName("FilialCorrente")
        var currentZone: StoreZone
    )
}
