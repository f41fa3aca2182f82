/*
 * Stand-in for the app's backend: every endpoint of M/data/remote/mobyPharma/Api.kt and the token
 * refresh that ApiAuth posts. Accounts and bearer tokens, client data, addresses and CEP look-up,
 * orders (attachments, items, messages, repeat), payment forms and payments (declined unless
 * StubServer.approvePayments), tenant settings, cities, stores, units, news, institutional data,
 * privacy term and push registration. Field names as the app's Response classes read them.
 */
package stubserver

import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.util.Date
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

internal object Backend {
    private val s get() = StubServer.state

    private val open = setOf(
        "token", "api/account/register", "api/account/esqueceusenha", "api/v2/account/refreshtoken", "api/v2/account/externallogin",
        "api/v2/account/externalregister", "api/v2/endereco", "api/v2/pagseguro/sessions", "noticia.png"
    )
    private val openPrefixes = listOf("api/v2/tenant/", "api/v2/news/", "api/v2/institucional/", "boleto/")

    private fun ok(vararg extra: Pair<String, Any?>) = mapOf("Succeeded" to true, "Errors" to emptyList<String>()) + extra
    private fun fail(vararg errors: String) = json(mapOf("Succeeded" to false, "Errors" to errors.toList()))

    fun handle(c: Call): MockResponse? {
        val p = c.path.lowercase()
        val me = c.header("Authorization")?.removePrefix("Bearer ")?.let { s.access[it] }?.let { id -> s.accounts.firstOrNull { it.id == id } }
        if (me == null && p !in open && openPrefixes.none { p.startsWith(it) })
            return json(mapOf("Message" to "Authorization has been denied for this request."), 401)
        val u = me ?: Account()
        return when (p) {
            "token" -> token(c)
            "api/account/register" -> register(c)
            "api/account/esqueceusenha" -> if (byEmail(c.f("Email")) != null) json(ok()) else fail("E-mail não cadastrado")
            "api/v2/account/refreshtoken" -> refresh(c)
            "api/v2/account/externallogin" -> externalLogin(c)
            "api/v2/account/externalregister" -> externalRegister(c)
            "api/v2/account/vincular" -> s.tenant(c.f("TenantMatriz"))?.let { u.tenant = it.id; json(ok()) } ?: fail("Unidade não encontrada")
            "api/v2/account/getmatrizcliente" -> currentZone(c)
            "api/account/alterarsenha" -> changePassword(c, u)
            "api/cliente/getdetalhes" -> json(ok("IdClienteMaster" to u.masterId, "Id" to u.id, "Nome" to u.name, "Email" to u.email, "Cpf" to u.cpf,
                "Telefone" to u.phone, "DDD" to u.ddd, "DataNascimento" to u.birth, "Sexo" to u.gender))
            "api/cliente/update" -> updateClient(c, u)
            "api/endereco/update" -> saveAddress(c, u)
            "api/endereco/getenderecos" -> json(ok("Enderecos" to s.addresses.filter { it.account == u.id }.map { address(it) }))
            "api/v2/endereco" -> s.ceps.firstOrNull { it.ci("Cep")?.asString == c.f("Cep")?.filter(Char::isDigit) }
                ?.let { json(ok("Endereco" to it)) } ?: fail("CEP não encontrado")
            "api/pedido/insert" -> insertOrder(c, u)
            "api/pedido/insertanexo" -> insertAttachment(c, u)
            "api/v2/pedido/getpedidos" -> json(ok("Pedidos" to s.orders.filter { it.account == u.id }.sortedByDescending { it.id }.map { summary(it) }))
            "api/v2/pedido/getdetalhes" -> own(u, c.int("PedidoId"))?.let { detail(it) } ?: fail("Pedido não encontrado")
            "api/pedido/getmensagens" -> own(u, c.int("PedidoId"))?.let { messages(it) } ?: fail("Pedido não encontrado")
            "api/pedido/insertmensagem" -> insertMessage(c, u)
            "api/v2/pedido/repetirpedido" -> own(u, c.int("PedidoId"))?.let { repeat(it); json(ok()) } ?: fail("Pedido não encontrado")
            "api/v2/pedido/getformadepagamento" -> own(u, c.int("PedidoId"))?.let { json(mapOf("FormasDePagamento" to paymentForms(it))) } ?: fail("Pedido não encontrado")
            "api/v2/pedido/getformadepagamentompay" -> own(u, c.int("PedidoId"))?.let { mobypayForms(it) } ?: fail("Pedido não encontrado")
            "api/v2/pedido/setformapagamento" -> setPaymentForm(c, u)
            "api/v2/pedido/efetuarpagamento" -> pay(c, u)?.let { fail(it) } ?: json(ok())
            "api/v2/pagamentosplit/efetuarpagamentoapp" -> pay(c, u).let { json(mapOf("Sucesso" to (it == null), "Mensagem" to (it ?: "Pagamento aprovado"))) }
            "api/notificacoes/register" -> {
                s.devices[c.f("InstallationId").orEmpty()] = u.id to c.f("GoogleRegistrationId").orEmpty()
                json(ok())
            }
            "api/v2/tenant/gettenantsettingsforkey" -> setting(c)
            "api/v2/tenant/getcidades" -> tenant(c)?.let { t -> json(ok("Cidades" to s.cities.filter { s.tenant(it.ci("TenantMatriz")?.asString) in s.group(t) })) } ?: fail("Tenant não encontrado")
            "api/v2/tenant/getlojas" -> stores(c, false)
            "api/v2/tenant/getlojasmultifiliais" -> stores(c, true)
            "api/v2/tenant/getunidades" -> units(c)
            "api/v2/tenant/getprovedorpagamento" -> tenant(c)?.let { json(ok("GatewayPagamento" to it.gateway)) } ?: fail("Tenant não encontrado")
            "api/v2/pagseguro/sessions" -> tenant(c)?.let { t ->
                val id = UUID.randomUUID().toString().replace("-", "").also { s.sessions += it }
                json(ok("SessionId" to id, "NumeroParcelas" to t.parcelas, "Production" to false,
                    "UrlJavaScript" to c.base + "pagseguro/stc/pagseguro.directpayment.js", "UrlService" to c.base + "pagseguro/ws-sandbox/"))
            } ?: fail("Tenant não encontrado")
            "api/v2/news/getnews" -> {
                val page = maxOf(c.int("Page") ?: 1, 1)
                json(ok("News" to s.news.sortedByDescending { it.ci("PublishDate")?.asString }.drop((page - 1) * 10).take(10)
                    .map { n -> n.deepCopy().apply { if (n.ci("Picture")?.asString.orEmpty().isNotEmpty()) addProperty("Picture", c.base + n.ci("Picture")!!.asString) } }))
            }
            "api/v2/news/getbadgenews" -> {
                val last = c.f("LastPublishDate").orEmpty()
                json(ok("NovasNews" to s.news.count { it.ci("PublishDate")!!.asString > last }))
            }
            "noticia.png" -> picture()
            "api/v2/institucional/getdetalhes" -> institutional(c)
            "api/v2/institucional/termoprivacidade" -> json(s.privacy)
            else -> if (p.startsWith("boleto/")) boletoPage(p.removePrefix("boleto/").toIntOrNull()) else null
        }
    }

    /** The seed news' picture and the PagSeguro brand flags: a plain green square, drawn here. */
    internal fun picture(): MockResponse {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB).apply { createGraphics().run { color = Color(0x2E7D32); fillRect(0, 0, 64, 64) } }
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().also { ImageIO.write(img, "png", it.outputStream()) })
    }

    // ACCOUNTS

    private fun byEmail(email: String?) = s.accounts.firstOrNull { it.email.equals(email?.trim(), true) }

    private fun issue(a: Account): Pair<String, String> {
        val at = UUID.randomUUID().toString().replace("-", "")
        val rt = UUID.randomUUID().toString().replace("-", "")
        s.access[at] = a.id
        s.refresh[rt] = a.id
        return at to rt
    }

    /** OAuth password grant; the user name is the e-mail followed by the master tenant id without dashes; clientId is the client master id. */
    private fun token(c: Call): MockResponse {
        if (c.f("grant_type") != "password") return json(mapOf("error" to "unsupported_grant_type"), 400)
        val suffix = s.tenants[0].id.replace("-", "")
        val user = c.f("username").orEmpty()
        val a = if (user.endsWith(suffix, true)) byEmail(user.dropLast(suffix.length)) else null
        if (a?.password == null || a.password != c.f("password"))
            return json(mapOf("error" to "invalid_grant", "error_description" to "The user name or password is incorrect."), 400)
        val (at, rt) = issue(a)
        // expires_in is a fixed figure: an access token issued here stays valid until a refresh
        // removes it. Under OAuth, the token would lapse after that many seconds.
        return json(mapOf("access_token" to at, "token_type" to "bearer", "expires_in" to 86399, "refresh_token" to rt, "clientId" to a.masterId, "userName" to a.email))
    }

    private fun refresh(c: Call): MockResponse {
        val id = s.refresh.remove(c.json.ci("AccessTokenRefresh")?.asString)
        val a = s.accounts.firstOrNull { it.id == id }
            ?: return json(mapOf("Succeeded" to false, "Errors" to listOf("Refresh token inválido"), "AccessToken" to "", "RefreshAccessToken" to ""), 400)
        s.access.remove(c.json.ci("AccessTokenOld")?.asString)
        val (at, rt) = issue(a)
        return json(ok("AccessToken" to at, "RefreshAccessToken" to rt))
    }

    private fun newAccountErrors(c: Call, email: String) = listOfNotNull(
        "Unidade não encontrada".takeIf { s.tenant(c.f("TenantId")) == null },
        "E-mail inválido".takeIf { !email.contains('@') },
        "O e-mail $email já está cadastrado".takeIf { byEmail(email) != null },
        "O CPF já está cadastrado".takeIf { !c.f("Cpf").isNullOrEmpty() && s.accounts.any { it.cpf == c.f("Cpf") } }
    )

    private fun newAccount(c: Call, email: String, password: String?, facebook: String?) = Account(
        id = (s.accounts.maxOfOrNull { it.id } ?: 0) + 1, email = email, password = password, name = c.f("UserName").orEmpty(),
        cpf = c.f("Cpf").orEmpty(), ddd = c.f("DDD").orEmpty(), phone = c.f("Telefone").orEmpty(),
        tenant = s.tenant(c.f("TenantId"))!!.id, facebookToken = facebook
    ).also { s.accounts += it }

    private fun register(c: Call): MockResponse {
        val email = c.f("Email").orEmpty().trim()
        val pwd = c.f("Password").orEmpty()
        val errors = newAccountErrors(c, email) + listOfNotNull(
            "A senha deve ter ao menos 6 caracteres".takeIf { pwd.length < 6 },
            "A senha e a confirmação não conferem".takeIf { pwd != c.f("ConfirmPassword") })
        if (errors.isNotEmpty()) return json(mapOf("Succeeded" to false, "Errors" to errors, "VinculoFormulaCerta" to false))
        newAccount(c, email, pwd, null)
        return json(ok("VinculoFormulaCerta" to false))
    }

    /** The external token stands for the Facebook identity; 158 when no account is linked to it. */
    private fun externalLogin(c: Call): MockResponse {
        val token = c.f("ExternalAccessToken")
        val a = s.accounts.firstOrNull { it.facebookToken != null && it.facebookToken == token }
            ?: return json(mapOf("Succeeded" to false, "ErrorCode" to 158, "Errors" to listOf("Nenhuma conta vinculada a este login")))
        val (at, rt) = issue(a)
        return json(ok("AccessToken" to at, "RefreshAccessToken" to rt, "Expires" to iso(Date(System.currentTimeMillis() + 86_400_000L)),
            "ClienteId" to a.id, "IdClienteMaster" to a.masterId.toString(), "ErrorCode" to 0))
    }

    private fun externalRegister(c: Call): MockResponse {
        val email = c.f("Email").orEmpty().trim()
        val errors = newAccountErrors(c, email) + listOfNotNull("Token externo ausente".takeIf { c.f("ExternalAccessToken").isNullOrEmpty() })
        if (errors.isNotEmpty()) return fail(*errors.toTypedArray())
        newAccount(c, email, null, c.f("ExternalAccessToken"))
        return json(ok())
    }

    private fun currentZone(c: Call): MockResponse {
        val a = s.accounts.firstOrNull { it.masterId.toString() == c.f("clienteMasterId") }
            ?: return json(mapOf("Message" to "Cliente não encontrado"), 404)
        val store = s.stores.firstOrNull { it.tenant.equals(a.tenant, true) }
        return json(mapOf("TenantId" to a.tenant, "FilialCorrente" to store?.let { zone(it, null, true) }))
    }

    private fun changePassword(c: Call, u: Account): MockResponse {
        val pwd = c.f("NewPassword").orEmpty()
        return when {
            u.password == null || u.password != c.f("OldPassword") -> fail("Senha atual incorreta")
            pwd.length < 6 -> fail("A nova senha deve ter ao menos 6 caracteres")
            pwd != c.f("ConfirmPassword") -> fail("A nova senha e a confirmação não conferem")
            else -> { u.password = pwd; json(ok()) }
        }
    }

    /** DataNascimento comes as yyyy/MM/dd and is answered as dd/MM/yyyy, the forms the app writes and reads. */
    private fun updateClient(c: Call, u: Account): MockResponse {
        c.f("Nome")?.let { u.name = it }
        c.f("Cpf")?.let { u.cpf = it }
        c.f("Telefone")?.let { u.phone = it }
        c.f("DDD")?.let { u.ddd = it }
        c.f("Sexo")?.toIntOrNull()?.let { u.gender = it }
        c.f("DataNascimento")?.split('/', '-')?.let { d -> u.birth = if (d.size == 3 && d[0].length == 4) "${d[2]}/${d[1]}/${d[0]}" else d.joinToString("/") }
        return json(ok())
    }

    // ADDRESSES

    private fun address(a: Address) = mapOf("EnderecoId" to a.id, "Endereco" to a.endereco, "Cidade" to a.cidade, "Estado" to a.estado,
        "Cep" to a.cep, "Numero" to a.numero, "Bairro" to a.bairro, "Complemento" to a.complemento)

    private fun saveAddress(c: Call, u: Account): MockResponse {
        val id = c.int("EnderecoId")
        val a = if (id != null) s.addresses.firstOrNull { it.id == id && it.account == u.id } ?: return fail("Endereço não encontrado")
            else Address(id = (s.addresses.maxOfOrNull { it.id } ?: 0) + 1, account = u.id).also { s.addresses += it }
        a.endereco = c.f("Endereco").orEmpty(); a.numero = c.f("Numero").orEmpty(); a.complemento = c.f("Complemento").orEmpty()
        a.bairro = c.f("Bairro").orEmpty(); a.cidade = c.f("Cidade").orEmpty(); a.estado = c.f("Estado").orEmpty()
        a.cep = c.f("Cep").orEmpty().filter(Char::isDigit)
        return json(ok("EnderecoId" to a.id))
    }

    // ORDERS

    private fun own(u: Account, id: Int?) = s.orders.firstOrNull { it.id == id && it.account == u.id }

    private fun insertOrder(c: Call, u: Account): MockResponse {
        val uuid = c.f("PedidoId").orEmpty()
        // the app sends an unsynced order again with the same id: answer the one already made
        s.orders.firstOrNull { it.account == u.id && it.uuid.equals(uuid, true) }?.let { return json(ok("PedidoId" to it.id)) }
        val o = Order(id = (s.orders.maxOfOrNull { it.id } ?: 0) + 1, numero = (s.orders.maxOfOrNull { it.numero } ?: 1000) + 1, uuid = uuid,
            account = u.id, titulo = c.f("TituloReceita").orEmpty(), obs = c.f("ObservacoesAdicionais").orEmpty(),
            enderecoId = c.int("EnderecoId"), filialId = c.int("FilialId"), criado = iso())
        o.anexosLista += c.all("Anexos[]")
        s.pending.remove("${u.id}/${uuid.lowercase()}")?.let { o.anexos += it }
        s.orders += o
        return json(ok("PedidoId" to o.id))
    }

    private fun insertAttachment(c: Call, u: Account): MockResponse {
        val uuid = c.f("PedidoId").orEmpty()
        val a = Attachment(c.f("ConteudoTexto").orEmpty(), c.f("ConteudoArquivo").orEmpty(), c.int("TipoAnexoId") ?: 0)
        s.orders.firstOrNull { it.account == u.id && it.uuid.equals(uuid, true) }?.anexos?.add(a)
            ?: s.pending.getOrPut("${u.id}/${uuid.lowercase()}") { mutableListOf() }.add(a)
        return json(ok())
    }

    private fun unread(o: Order) = o.mensagens.count { it.canal != 2 && !it.lida }

    /** TipoRetiradaPedido: 1 delivery to an address, 2 pickup at a store. */
    private fun summary(o: Order) = mapOf(
        "PedidoId" to o.id, "NumeroPedido" to o.numero, "TituloPedido" to o.titulo, "StatusPedidoId" to o.status,
        "StatusPedidoDescricao" to s.status.ci(o.status.toString())?.asString, "StatusMensagensPedidoId" to (if (unread(o) > 0) 2 else 1),
        "PrecoTotal" to o.total, "DataCriacao" to o.criado, "ValorAdicional" to o.adicional, "ValorDesconto" to o.desconto,
        "TipoLiberacaoPagamento" to o.liberacao, "StatusPedidoPago" to o.pago, "TipoRetiradaPedido" to (if (o.filialId != null) 2 else 1),
        "NovasMensagensCount" to unread(o), "CanalId" to 2, "FilialId" to o.filialId, "FlagLido" to o.lido
    )

    private fun detail(o: Order): MockResponse {
        val a = s.addresses.firstOrNull { it.id == o.enderecoId }
        val st = s.stores.firstOrNull { it.id == o.filialId }
        val place = when {
            a != null -> mapOf("TipoEnderecoId" to 1, "Endereco" to a.endereco, "Cidade" to a.cidade, "Estado" to a.estado, "Cep" to a.cep,
                "Numero" to a.numero, "Bairro" to a.bairro, "Complemento" to a.complemento)
            st != null -> mapOf("TipoEnderecoId" to 2, "Endereco" to st.endereco, "Cidade" to st.cidade, "Estado" to st.uf, "Cep" to st.cep,
                "Numero" to st.numero, "Bairro" to st.bairro, "Complemento" to st.nome)
            else -> emptyMap()
        }
        val body = ok() + summary(o) + place + o.pagamento + mapOf("CanalCriacaoId" to 2, "ObservacoesAdicionais" to o.obs,
            "ValorItens" to o.itens.takeIf { it.isNotEmpty() }?.let { o.valorItens }, "ValorTotal" to o.total,
            "FormaPagamento_Id" to o.forma, "ValorPagamento" to o.valorPago, "UltimaMensagem" to o.mensagens.lastOrNull()?.texto,
            "Itens" to o.itens.map { mapOf("ItemId" to it.id, "Descricao" to it.descricao, "PrecoUnitario" to it.preco,
                "PrecoTotal" to it.preco * it.quantidade, "Quantidade" to it.quantidade) })
        o.lido = true
        return json(body)
    }

    private fun messages(o: Order): MockResponse {
        val list = o.mensagens.map { mapOf("MensagemId" to it.id, "Mensagem" to it.texto, "DataCriacao" to it.data, "CanalCriacaoId" to it.canal,
            "StatusMensagemId" to (if (it.canal == 2 || it.lida) 2 else 1)) }
        o.mensagens.forEach { it.lida = true }
        return json(ok("Mensagens" to list))
    }

    private fun insertMessage(c: Call, u: Account): MockResponse {
        val o = own(u, c.int("PedidoId")) ?: return fail("Pedido não encontrado")
        val text = c.f("Mensagem")?.trim().orEmpty()
        if (text.isEmpty()) return fail("Mensagem vazia")
        o.mensagens += Message((o.mensagens.maxOfOrNull { it.id } ?: 0) + 1, text, iso(), c.int("CanalId") ?: 2, true)
        return json(ok())
    }

    private fun repeat(o: Order) {
        s.orders += Order(id = (s.orders.maxOfOrNull { it.id } ?: 0) + 1, numero = (s.orders.maxOfOrNull { it.numero } ?: 1000) + 1,
            uuid = UUID.randomUUID().toString(), account = o.account, titulo = o.titulo, obs = o.obs, enderecoId = o.enderecoId,
            filialId = o.filialId, criado = iso(), anexos = o.anexos.toMutableList(), anexosLista = o.anexosLista.toMutableList())
    }

    // PAYMENT

    /** Installments of the order's total, up to the tenant's number; the text is "<instalment> . <total>", as the app splits it. */
    private fun installments(o: Order, tenant: Tenant?): List<Pair<Int, String>> {
        val total = o.total ?: 0.0
        return (1..maxOf(tenant?.parcelas ?: 1, 1)).map { n -> n to "${n}x de ${money(total / n)} sem juros . total ${money(total)}" }
    }

    private fun tenantOf(o: Order) = s.accounts.firstOrNull { it.id == o.account }?.let { s.tenant(it.tenant) }

    private fun paymentForms(o: Order): Map<String, Any> {
        val t = tenantOf(o)
        val on = t?.let { s.master(it).pagamento } ?: JsonObject()
        val brands = s.cardBrands.map { b -> mapOf("Bandeira" to b.displayName, "Codigo" to b.codigo,
            "Parcela" to installments(o, t).map { mapOf("Id" to it.first.toString(), "Texto" to it.second) }) }
        fun group(vararg keys: String) = keys.associateWith { k ->
            mapOf("Ativo" to (on.ci(k)?.asBoolean ?: false)) + when (k) {
                "Boleto", "Dinheiro", "Cheque" -> emptyMap()
                "Maquininha" -> mapOf("CartaoCredito" to mapOf("Bandeiras" to brands)) // the card machine's brands, read as CartaoCredito.Bandeiras
                else -> mapOf("Bandeiras" to brands)
            }
        }
        val modes = mapOf("PagarAgora" to group("CartaoCredito", "Boleto"), "PagarRetirada" to group("Dinheiro", "Maquininha", "CartaoDebito", "Cheque"))
        return mapOf("Entrega" to modes, "Retirada" to modes)
    }

    private fun mobypayForms(o: Order) = json(mapOf("FormaDePagamento" to mapOf("Cartoes" to s.cardBrands.map { b ->
        mapOf("Bandeira" to b.displayName, "Codigo" to b.codigo, "ValorMinimoParcela" to installments(o, tenantOf(o)).map { mapOf("qtdParcelas" to it.first, "Texto" to it.second) })
    })))

    /** Codigo 3 (boleto) issues an unpaid boleto; any other code is a payment on delivery or pickup, its Forma, TrocoPara and Bandeira kept. */
    private fun setPaymentForm(c: Call, u: Account): MockResponse {
        val o = own(u, c.json.ci("PedidoId")?.asInt) ?: return fail("Pedido não encontrado")
        val total = o.total ?: return fail("O pedido ainda não tem orçamento")
        if (o.pago == 1) return fail("O pedido já está pago")
        val form = c.json.ci("FormaDePagamento")?.asJsonObject
        val code = form?.ci("Codigo")?.asInt ?: 0
        o.forma = code
        o.pagamento = listOf("Forma", "TrocoPara", "Bandeira").associateWith { form?.ci(it) }
        o.valorPago = total
        o.boleto = null
        if (code == 3) {
            val cents = (total * 100).roundToLong().toString().padStart(10, '0')
            o.boleto = mapOf("BoletoUrl" to c.base + "boleto/${o.id}", "BarCodeNumber" to ("23790" + o.numero.toString().padStart(8, '0')).padEnd(37, '0') + cents,
                "BoletoExpirationDate" to iso(Date(System.currentTimeMillis() + 3 * 86_400_000L)))
            o.status = 3
        } else o.status = 4
        return json(ok("BoletoResult" to o.boleto))
    }

    /** Card payments: null when approved (StubServer.approvePayments), else the refusal. */
    private fun pay(c: Call, u: Account): String? {
        val o = own(u, c.json.ci("PedidoId")?.asInt) ?: return "Pedido não encontrado"
        val total = o.total ?: return "O pedido ainda não tem orçamento"
        if (o.pago == 1) return "O pedido já está pago"
        c.json.ci("PagSeguroCreditCardToken")?.asString?.let { if (it !in s.cardTokens) return "Token do cartão inválido" }
        if (!StubServer.approvePayments) return "Pagamento não autorizado pela operadora do cartão"
        o.forma = 1
        o.valorPago = total
        o.pago = 1
        o.liberacao = 0
        o.status = 5
        return null
    }

    private fun boletoPage(id: Int?): MockResponse? {
        val o = s.orders.firstOrNull { it.id == id && it.boleto != null } ?: return null
        return text("<html><body><h1>Boleto do pedido ${o.numero}</h1><p>Valor: ${money(o.valorPago ?: 0.0)}</p>" +
            "<p>Vencimento: ${o.boleto!!["BoletoExpirationDate"]}</p><p>${o.boleto!!["BarCodeNumber"]}</p></body></html>", "text/html; charset=utf-8")
    }

    // TENANT

    private fun tenant(c: Call) = s.tenant(c.f("TenantId"))

    private fun setting(c: Call): MockResponse {
        val key = c.f("Key").orEmpty()
        val v = tenant(c)?.let { s.master(it).settings.ci(key) }
            ?: return json(mapOf("Succeeded" to false, "Errors" to listOf("Configuração $key não encontrada"), "Key" to key))
        return json(ok("Key" to key, "Value" to if (v.isJsonPrimitive) v.asString else v.toString()))
    }

    private fun coord(c: Call, name: String) = c.f(name)?.replace(',', '.')?.toDoubleOrNull()

    private fun km(c: Call, st: Store): Double? {
        val lat = coord(c, "Latitude") ?: return null
        val lng = coord(c, "Longitude") ?: return null
        val r = Math.PI / 180
        val a = sin((st.lat - lat) * r / 2).let { it * it } + cos(lat * r) * cos(st.lat * r) * sin((st.lng - lng) * r / 2).let { it * it }
        return 6371 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    private fun zone(st: Store, km: Double?, multi: Boolean) = mapOf(
        "Nome" to st.nome, "Distancia" to (km ?: ""), "SubClientId" to st.tenant,
        "TpFarmacia" to st.tipo, "CdFilial" to st.id, "Ender" to st.endereco, "EnderecoId" to st.id.toString(), "EndNr" to st.numero,
        "Bairr" to st.bairro, "Munic" to st.cidade, "NrCep" to st.cep,
        "TenantGroupId" to (if (multi) s.tenant(st.tenant)?.let { s.master(it).id } else null), "TenantId" to (if (multi) st.tenant else null)
    )

    /** getlojas: the tenant's own stores; getlojasmultifiliais: every store of its group. TpFarmacia 2 asks for every type; Pagina counts from 0. */
    private fun stores(c: Call, multi: Boolean): MockResponse {
        val t = tenant(c) ?: return fail("Tenant não encontrado")
        val tenants = if (multi) s.group(t) else listOf(t)
        val list = s.stores.filter { st -> tenants.any { it.id.equals(st.tenant, true) } && (c.f("TpFarmacia") == "2" || st.tipo == c.f("TpFarmacia")) }
            .map { it to km(c, it) }.sortedBy { it.second ?: 0.0 }
        val per = c.int("QuantidadeItensPagina") ?: 100
        return json(ok("Filiais" to list.drop(maxOf(c.int("Pagina") ?: 0, 0) * per).take(per).map { zone(it.first, it.second, multi) }))
    }

    /** One unit per tenant (the master lists every tenant of its group), each with its stores. */
    private fun units(c: Call): MockResponse {
        val t = tenant(c) ?: return fail("Tenant não encontrado")
        val list = (if (t.grupo == null) s.group(t) else listOf(t)).map { u ->
            val sts = s.stores.filter { it.tenant.equals(u.id, true) }
            mapOf("TenantId" to u.id, "Descricao" to u.nome, "Endereco" to sts.firstOrNull()?.let { "${it.endereco}, ${it.numero} - ${it.cidade}" },
                "DescrFiliais" to sts.joinToString { it.nome }, "Destino" to u.nome, "Filiais" to sts.map { st ->
                    mapOf("EnderecoId" to st.id, "NomeEndereco" to st.nome, "Endereco" to st.endereco, "Cidade" to st.cidade, "Estado" to st.uf,
                        "Cep" to st.cep, "Numero" to st.numero, "Bairro" to st.bairro, "Complemento" to "", "Latitude" to st.lat,
                        "Longitude" to st.lng, "Distancia" to km(c, st))
                })
        }
        return json(ok("Unidades" to list))
    }

    /** Institucional is null when the app already has the current Version; Lojas is a JSON text. */
    private fun institutional(c: Call): MockResponse {
        val t = tenant(c) ?: return json(mapOf("Succeeded" to false, "Errors" to listOf("Tenant não encontrado")))
        val m = s.master(t)
        if ((c.int("Version") ?: 0) >= m.versaoInstitucional) return json(ok())
        val lojas = s.stores.filter { st -> s.group(m).any { it.id.equals(st.tenant, true) } }.map {
            mapOf("Nome" to it.nome, "Endereco" to "${it.endereco}, ${it.numero}", "Bairro" to it.bairro, "Cidade" to it.cidade, "UF" to it.uf,
                "Cep" to it.cep, "Latitude" to it.lat.toString(), "Longitude" to it.lng.toString(),
                "UrlMaps" to "https://maps.google.com/?q=${it.lat},${it.lng}", "Atendimento" to it.atendimento, "Email" to it.email,
                "Telefone" to "(${it.ddd}) ${it.telefone}", "Entrega" to it.entrega, "Retirada" to it.retirada,
                "Telefones" to listOf(mapOf("DDD" to it.ddd, "Telefone" to it.telefone, "Tipo" to "telefone", "Descricao" to it.nome)))
        }
        val inst = (m.institucional ?: JsonObject()).deepCopy()
        inst.addProperty("Version", m.versaoInstitucional)
        inst.addProperty("Lojas", gson.toJson(mapOf("Lojas" to lojas)))
        return json(ok("Institucional" to inst))
    }
}
