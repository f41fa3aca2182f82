/*
 * The stand-in servers' data, in memory: what seed.json holds (tenants, stores, cities, CEPs, news,
 * settings, one account with an order, the loyalty catalogue and balances) plus what the calls
 * create (accounts, tokens, addresses, orders, sessions). Part of the stand-ins of StubServer.kt.
 */
package stubserver

import com.google.gson.JsonObject
import java.io.InputStreamReader
import java.util.Date

internal class Tenant(
    var id: String = "", var grupo: String? = null, var nome: String = "", var gateway: Int = 2, var parcelas: Int = 1,
    var versaoInstitucional: Int = 1, var institucional: JsonObject? = null,
    var settings: JsonObject = JsonObject(), var pagamento: JsonObject = JsonObject()
)

internal class Store(
    var id: Int = 0, var tenant: String = "", var tipo: String = "0", var nome: String = "", var endereco: String = "",
    var numero: String = "", var bairro: String = "", var cidade: String = "", var uf: String = "", var cep: String = "",
    var lat: Double = 0.0, var lng: Double = 0.0, var ddd: String = "", var telefone: String = "", var email: String = "",
    var atendimento: String = "", var entrega: Boolean = true, var retirada: Boolean = true
)

internal class Brand(var name: String = "", var displayName: String = "", var code: Int = 0, var codigo: String = "", var prefix: String = "", var cvvSize: Int = 3)

internal class Account(
    var id: Int = 0, var email: String = "", var password: String? = null, var name: String = "", var cpf: String = "",
    var ddd: String = "", var phone: String = "", var birth: String = "", var gender: Int = 1, var tenant: String = "",
    var facebookToken: String? = null
) {
    val masterId get() = 1000 + id
}

internal class Address(
    var id: Int = 0, var account: Int = 0, var endereco: String = "", var numero: String = "", var complemento: String = "",
    var bairro: String = "", var cidade: String = "", var estado: String = "", var cep: String = ""
)

internal class Item(var id: Int = 0, var descricao: String = "", var preco: Double = 0.0, var quantidade: Int = 1)

/** canal 2 = the app, any other = the pharmacy; lida marks a pharmacy message the app has fetched. */
internal class Message(var id: Int = 0, var texto: String = "", var data: String = "", var canal: Int = 2, var lida: Boolean = false)

internal class Attachment(var nome: String = "", var conteudo: String = "", var tipo: Int = 0)

/** status: ids of seed.json "status"; pago: 0 unpaid, 1 paid (liberacao then 0); forma: FormaDePagamento.Codigo chosen, pagamento its other fields. */
internal class Order(
    var id: Int = 0, var numero: Int = 0, var uuid: String = "", var account: Int = 0, var titulo: String = "", var obs: String = "",
    var enderecoId: Int? = null, var filialId: Int? = null, var status: Int = 1, var criado: String = "",
    var adicional: Double = 0.0, var desconto: Double = 0.0, var liberacao: Int = 3, var pago: Int = 0,
    var forma: Int? = null, var pagamento: Map<String, Any?> = emptyMap(), var valorPago: Double? = null, var lido: Boolean = true, var boleto: Map<String, String>? = null,
    var itens: MutableList<Item> = mutableListOf(), var mensagens: MutableList<Message> = mutableListOf(),
    var anexos: MutableList<Attachment> = mutableListOf(), var anexosLista: MutableList<String> = mutableListOf()
) {
    val valorItens get() = Math.round(itens.sumOf { it.preco * it.quantidade } * 100) / 100.0
    val total get() = if (itens.isEmpty()) null else Math.round((valorItens + adicional - desconto) * 100) / 100.0
}

internal class Consumer(var cpf: String = "", var extrato: MutableList<JsonObject> = mutableListOf()) {
    val saldo get() = extrato.sumOf { (it.ci("credito")?.asInt ?: 0) - (it.ci("debito")?.asInt ?: 0) }
}

internal class Loyalty(var products: MutableList<JsonObject> = mutableListOf(), var consumers: MutableList<Consumer> = mutableListOf()) {
    val tokens = HashSet<String>()
}

internal class State {
    var tenants = mutableListOf<Tenant>()
    var cities = mutableListOf<JsonObject>()
    var stores = mutableListOf<Store>()
    var ceps = mutableListOf<JsonObject>()
    var news = mutableListOf<JsonObject>()
    var status = JsonObject()
    var privacy = JsonObject()
    var cardBrands = mutableListOf<Brand>()
    var accounts = mutableListOf<Account>()
    var addresses = mutableListOf<Address>()
    var orders = mutableListOf<Order>()
    var loyalty = Loyalty()

    /** token -> account id */
    val access = HashMap<String, Int>()
    val refresh = HashMap<String, Int>()
    /** attachments sent before their order, by "account/uuid" */
    val pending = HashMap<String, MutableList<Attachment>>()
    /** push installation id -> (account id, registration token) */
    val devices = HashMap<String, Pair<Int, String>>()
    /** PagSeguro sessions, card tokens; Braspag fingerprint sessions */
    val sessions = HashSet<String>()
    val cardTokens = HashSet<String>()
    val fingerprints = HashSet<String>()
    /** the paths called, in order of arrival */
    val calls = mutableListOf<String>()

    fun tenant(id: String?) = tenants.firstOrNull { it.id.equals(id, true) }
    fun master(t: Tenant) = tenant(t.grupo) ?: t
    fun group(t: Tenant) = tenants.filter { master(it) === master(t) }

    companion object {
        fun load(): State {
            val stream = State::class.java.getResourceAsStream("/stubserver/seed.json") ?: error("stubserver/seed.json not on the class path")
            val s = InputStreamReader(stream, Charsets.UTF_8).use { gson.fromJson(it, State::class.java) }
            // news dates are kept relative to today, so the unread badge has something to count
            for (n in s.news) {
                val days = n.remove("diasAtras")?.asInt ?: 0
                n.addProperty("PublishDate", iso(Date(System.currentTimeMillis() - days * 86_400_000L)))
                n.addProperty("isNew", days <= 7)
                n.addProperty("TenantId", s.tenants[0].id)
            }
            return s
        }
    }
}
