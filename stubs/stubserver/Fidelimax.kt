/*
 * Stand-in for the Fidelimax loyalty API (M/data/remote/fidelimax/ApiFidelimax.kt), under
 * "fidelimax/api/": GetToken with the tenant's LoyaltySettings credentials, then, with the
 * "authtoken" header, ConsultaConsumidor (balance), ExtratoConsumidor (statement), ListaProdutos
 * (catalogue) and ResgataPremio (redemption: a debit in the statement, so a lower balance).
 * CodigoResposta: 100 ok, 101 wrong login, 102 bad token, 103 unknown consumer, 104 unknown prize,
 * 105 out of stock, 106 balance too low.
 */
package stubserver

import java.util.UUID
import okhttp3.mockwebserver.MockResponse

internal object Fidelimax {
    private val s get() = StubServer.state

    private fun answer(code: Int, error: String, vararg extra: Pair<String, Any?>) = json(mapOf("CodigoResposta" to code, "MensagemErro" to error) + extra)

    fun handle(c: Call, path: String): MockResponse? {
        val l = s.loyalty
        val p = path.lowercase()
        if (p == "integracao/gettoken") {
            val cred = s.tenants[0].settings.ci("LoyaltySettings")?.asJsonObject
            val ok = cred != null && c.json.ci("login")?.asString == cred.ci("login")?.asString && c.json.ci("senha")?.asString == cred.ci("password")?.asString
            return if (ok) answer(100, "", "token" to UUID.randomUUID().toString().also { l.tokens += it })
            else answer(101, "Login ou senha inválidos", "token" to "00000000-0000-0000-0000-000000000000")
        }
        if (p !in setOf("integracao/consultaconsumidor", "integracao/extratoconsumidor", "integracao/listaprodutos", "integracao/resgatapremio")) return null
        if (c.header("authtoken") !in l.tokens) return answer(102, "Token inválido")
        if (p == "integracao/listaprodutos") return answer(100, "", "produtos" to l.products)
        val cpf = c.json.ci("cpf")?.asString?.filter(Char::isDigit)
        val who = l.consumers.firstOrNull { it.cpf == cpf }
        return when (p) {
            "integracao/consultaconsumidor" -> if (who == null) answer(103, "Consumidor não encontrado", "saldo" to 0) else answer(100, "", "saldo" to who.saldo)
            "integracao/extratoconsumidor" -> if (who == null) answer(103, "Consumidor não encontrado", "saldo" to 0, "extrato" to emptyList<Any>())
                else answer(100, "", "saldo" to who.saldo, "extrato" to who.extrato)
            else -> redeem(c, who)
        }
    }

    private fun redeem(c: Call, who: Consumer?): MockResponse {
        val id = c.json.ci("premio_identificador")?.asString
        val prize = s.loyalty.products.firstOrNull { it.ci("identificador")?.asString == id } ?: return answer(104, "Prêmio não encontrado")
        val points = prize.ci("pontos")?.asInt ?: 0
        val stock = prize.ci("qtd_estoque")?.asInt ?: 0
        when {
            who == null -> return answer(103, "Consumidor não encontrado")
            stock <= 0 -> return answer(105, "Prêmio sem estoque")
            who.saldo < points -> return answer(106, "Saldo insuficiente")
        }
        val voucher = "V" + UUID.randomUUID().toString().replace("-", "").take(8).uppercase()
        prize.addProperty("qtd_estoque", stock - 1)
        prize.addProperty("qtd_resgatados", (prize.ci("qtd_resgatados")?.asInt ?: 0) + 1)
        who!!.extrato += gson.toJsonTree(mapOf("credito" to 0, "debito" to points, "premio_nome" to prize.ci("nome")?.asString,
            "premio_identificador" to id, "voucher" to voucher, "voucher_resgatado" to false, "data_pontuacao" to iso(), "data_expiracao" to "",
            "verificador" to "", "tipo_compra" to "", "loja" to "", "tipo_pontuacao" to 203)).asJsonObject
        return answer(100, "", "voucher" to voucher)
    }
}
