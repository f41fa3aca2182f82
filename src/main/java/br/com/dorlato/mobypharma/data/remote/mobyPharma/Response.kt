/*
 * Defines the JSON body shapes returned by the remote pharmacy service as nested classes inside
 * one holder object, so callers refer to them as Response.X. Many payloads share an envelope of an
 * "Errors" string list and a "Succeeded" flag, with the real data under an endpoint-specific key.
 * List wrappers point at item classes defined nearby: AddressList to AddressObject,
 * HeadquarterList to Headquarter to Store, and CurrentZone to StoreZone. Gson fills fields by
 * reflection using the @SerializedName keys, which must match the server's JSON exactly, including
 * case, while the Kotlin property names can change freely. Gson does not honour Kotlin
 * nullability, so a key missing from the JSON leaves even a non-null-typed field null.
 */
package br.com.dorlato.mobypharma.data.remote.mobyPharma

import com.google.gson.annotations.SerializedName

/**
 * Response data classes that map the JSON payloads of the MobyPharma remote service.
 */
object Response {

    /**
     * Carries only the shared envelope. A body like {"Errors":[],"Succeeded":true} becomes
     * Simple(errors=[], success=true), and the property is called success even though the key is
     * "Succeeded".
     */
    data class Simple(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean
    )

    /**
     * Uses a different envelope with Portuguese keys: a single "Mensagem" string instead of an
     * error list, and "Sucesso" instead of "Succeeded". A body that sends "Succeeded" would
     * therefore leave success at false, because Gson zero-initialises unmatched primitive fields.
     */
    data class SimplePT(
        @SerializedName("Mensagem")
        var mensagem: String,
        @SerializedName("Sucesso")
        var success: Boolean
    )

    /**
     * Wraps the "News" array in the standard envelope, and each element parses into News. The
     * property is named data rather than news.
     */
    data class NewsList(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("News")
        var data: List<News>
    )

    /**
     * One news entry. "isNew" is the only key here that starts in lower case, and Gson's key match
     * is case-sensitive, so an "IsNew" key would not fill it. PublishDate stays a raw string with
     * no date parsing at this layer, and type is an Int whose values this class does not
     * interpret.
     */
    data class News(
        @SerializedName("TenantId")
        var tenantId: String,
        @SerializedName("NewsId")
        var newsId: String,
        @SerializedName("Title")
        var title: String,
        @SerializedName("Picture")
        var urlPicture: String,
        @SerializedName("Type")
        var type: Int,
        @SerializedName("PublishDate")
        var publishDate: String,
        @SerializedName("HtmlContent")
        var htmlContent: String,
        @SerializedName("ExternalLink")
        var externalLink: String,
        @SerializedName("isNew")
        var isNew: Boolean
    )

    /**
     * Reads the count from the "NovasNews" key. For {"Errors":[],"Succeeded":true,"NovasNews":3},
     * count is 3; an absent key leaves it at 0, because the primitive field is never written.
     */
    data class NewsBadge(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("NovasNews")
        var count: Int
    )

    /**
     * Uses snake_case keys, unlike the PascalCase keys elsewhere, and has no Errors/Succeeded
     * envelope. Failure text arrives through "error_description". expiresIn is a number here,
     * whereas ExternalLogin carries its expiry as a string.
     */
    data class SignIn(
        @SerializedName("access_token")
        var accessToken: String,
        @SerializedName("refresh_token")
        var refreshToken: String,
        @SerializedName("expires_in")
        var expiresIn: Int,
        @SerializedName("clientId")
        var clientId: Int,
        @SerializedName("error_description")
        var error: String
    )


    /**
     * Has the same envelope as Simple plus one boolean, read from the "VinculoFormulaCerta" key
     * into formulaCerta.
     */
    data class SignUp(
        @SerializedName("VinculoFormulaCerta")
        var formulaCerta: Boolean,
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean
    )

    /**
     * Token payload in the envelope style, with keys that differ from SignIn's
     * ("RefreshAccessToken" maps to refreshToken, "ClienteId" to clientId), so the two cannot
     * share one class. clientMasterId is the only field declared nullable and is a String, while
     * ClienteDetalhes reads the same "IdClienteMaster" key as an Int.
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
     * Customer profile inside the envelope. Phone and DDD come as separate strings, birthday stays
     * an unparsed string, and gender is an Int code that this class does not decode.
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

    /**
     * Wraps the "Enderecos" array, and each element becomes an AddressObject.
     */
    data class AddressList(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("Enderecos")
        var data: List<AddressObject>
    )


    /**
     * Has the same two keys and types as Simple, so any body that parses into one parses
     * identically into the other.
     */
    data class BaseResponse(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean
    )


    /**
     * A saved address whose numeric "EnderecoId" is read as an Int, the same key and type that
     * AddressUpdate uses. The postal code lands in the upper-case CEP property.
     */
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
     * data is nullable: when the "Endereco" key is missing or null it stays null, so callers must
     * check it before reading AddressByCepObject's fields, even when success is true.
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
     * Maps "Localidade" to cidade and "UF" to estado. Its keys therefore differ from
     * AddressObject's "Cidade" and "Estado" even though the Kotlin properties share names, and it
     * has no number or complement field.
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
     * Adds to the envelope the "EnderecoId" of the affected address, read as an Int.
     */
    data class AddressUpdate(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("EnderecoId")
        var enderecoId: Int
    )

    /**
     * Wraps the "Pedidos" array into OrderObject items.
     */
    data class OrderList(
        @SerializedName("Errors")
        var errors: List<String>,
        @SerializedName("Succeeded")
        var success: Boolean,
        @SerializedName("Pedidos")
        var data: List<OrderObject>
    )


    /**
     * One order summary. Monetary and percentage fields are Double?, so a JSON null or missing key
     * gives null, while Int status and type fields fall back to 0 when absent. For example, a body
     * without "CanalId" yields canalId = null, but one without "TipoRetiradaPedido" yields 0.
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
     * Declared as a plain class, not a data class, so it gets no generated equals, hashCode,
     * toString or copy, and two instances with the same values compare unequal. canalId reads
     * "CanalCriacaoId" here, whereas OrderObject reads "CanalId". The address is flattened into
     * nullable fields rather than nested as an AddressObject, and itens is a mutable ArrayList of
     * OrderItem that is null when "Itens" is absent.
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

    // Order detail payload, mapped from the API's JSON field names.

    //order
    data class OrderItem(
        @SerializedName("ItemId") var apiID: Int,
        @SerializedName("Descricao") var descricao: String?,
        @SerializedName("PrecoUnitario") var precoUnitario: Double?,
        @SerializedName("PrecoTotal") var precoTotal: Double?,
        @SerializedName("Quantidade") var quantidade: Int
    )

    /**
     * Adds to the envelope the "PedidoId" of the created order.
     */
    data class OrderInsert(
        @SerializedName("Errors") var errors: List<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("PedidoId") var pedidoId: Int
    )

    /**
     * Wraps the "Mensagens" array into OrderMessage items.
     */
    data class OrderMessageList(
        @SerializedName("Errors") var errors: List<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("Mensagens") var data: List<OrderMessage>
    )

    /**
     * canalId is nullable and read from "CanalCriacaoId", matching OrderDetail's key. dataCriacao
     * stays a raw string.
     */
    data class OrderMessage(
        @SerializedName("MensagemId") var id: Int,
        @SerializedName("Mensagem") var mensagem: String,
        @SerializedName("DataCriacao") var dataCriacao: String,
        @SerializedName("CanalCriacaoId") var canalId: Int?,
        @SerializedName("StatusMensagemId") var statusMensagemId: Int
    )

    /**
     * Wraps the "Unidades" array into Headquarter items.
     */
    data class HeadquarterList(
        @SerializedName("Errors") var errors: List<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("Unidades") var data: List<Headquarter>
    )

    /**
     * Nests its stores under "Filiais" as Store objects, while StoreZoneList uses the same key for
     * StoreZone objects. Which class applies depends on the enclosing payload.
     */
    data class Headquarter(
        @SerializedName("TenantId") var tenantId: String,
        @SerializedName("Descricao") var descricao: String?,
        @SerializedName("Endereco") var endereco: String?,
        @SerializedName("Filiais") var filialList: List<Store>,
        @SerializedName("DescrFiliais") var descricaoFiliais: String?,
        @SerializedName("Destino") var destino: String?
    )

    /**
     * Uses the usual envelope, but the flag property is named succeeded instead of success, so
     * code written against the other wrappers must switch names.
     */
    data class CitiesList(
        @SerializedName("Errors")
        var errors : List<String>,
        @SerializedName("Succeeded")
        var succeeded : Boolean,
        @SerializedName("Cidades")
        var data : List<City>
    )

    /**
     * Appears as the item type of CitiesList.data and carries no envelope of its own.
     */
    data class City(
        @SerializedName("TenantMatriz")
        var tenantMatriz : String,
        @SerializedName("Municipio")
        var municipio : String,
        @SerializedName("UnidadeFederativa")
        var uf : String
    )

    /**
     * Wraps "Filiais" into StoreZone items. Like CitiesList, it exposes the flag as succeeded.
     */
    data class StoreZoneList(
        @SerializedName("Errors")
        var errors : List<String>,
        @SerializedName("Succeeded")
        var succeeded : Boolean,
        @SerializedName("Filiais")
        var data : List<StoreZone>
    )

    /**
     * Keys such as "Ender", "Bairr", "Munic" and "NrCep" must be kept exactly as written. distance
     * is a String here, unlike Store.distancia, which is a Double?. addressId is a String although
     * AddressObject reads "EnderecoId" as an Int; Gson's string adapter accepts a JSON number, so
     * 42 arrives as "42". Only the two tenant fields are declared nullable.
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
    /**
     * Pairs a tenant id with the "FilialCorrente" object, parsed as a full StoreZone. It has no
     * Errors/Succeeded envelope.
     */
    data class CurrentZone(
        @SerializedName("TenantId")
        var tenantId : String,
        @SerializedName("FilialCorrente")
        var currentZone: StoreZone
    )


    /**
     * A store location with coordinates and distance as Double?, so a missing or null value stays
     * null rather than 0. Apart from the Int enderecoId, estado is the only field not marked
     * nullable.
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
     * Returns a single key/value pair, both strings, so any typed setting has to be parsed by the
     * caller.
     */
    data class TenantSettingsForKey(
        @SerializedName("Errors")                   var errors: List<String>,
        @SerializedName("Succeeded")                var success: Boolean,
        @SerializedName("Key")                      var key: String,
        @SerializedName("Value")                    var value: String
    )

    /**
     * gatewayPagamento is an Int code that this class does not interpret; it reads 0 when the key
     * is absent.
     */
    data class ProvedorPagamento(
        @SerializedName("Errors")                   var errors: List<String>,
        @SerializedName("Succeeded")                var success: Boolean,
        @SerializedName("GatewayPagamento")         var gatewayPagamento: Int
    )

    /**
     * production is a primitive boolean that falls back to false when the key is absent, and
     * numeroParcelas falls back to 0. The two URLs stay plain strings.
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


    /**
     * errors is a MutableList here, the only wrapper whose error list is declared mutable.
     * boletoResult is non-null typed, yet it stays null if the server omits "BoletoResult".
     */
    data class FormaPagamento(
        @SerializedName("Errors") var errors: MutableList<String>,
        @SerializedName("Succeeded") var success: Boolean,
        @SerializedName("BoletoResult") var boletoResult: BoletoResult
    )

    /**
     * All three values stay strings, so the expiration date is not parsed at this layer.
     */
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
     * version is an Int that falls to 0 when missing. The remaining fields are raw strings, and
     * "Lojas" is read as a single string into stores rather than as a list.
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
