/*
 * Stand-ins for the payment gateways' own hosts (M/data/remote/pagseguro/ApiPagseguro.kt,
 * OrderRepository's PagSeguro hosts, M/data/remote/braspag/ApiBraspag.kt with
 * M/core/utils/BraspagFingerprint.kt). Under "pagseguro/": ws/ and ws-sandbox/ (payment-methods),
 * df/ (card brand by BIN, card token in XML), site/ and site-sandbox/ (installments), stc/ (the
 * page script the payment WebView loads, kept to the calls that page makes, and the brand flags).
 * Under "braspag/": the fingerprint tag, for the app's org id and a session id of its merchant id
 * and fingerprint. Sessions come from the backend's api/v2/PagSeguro/Sessions. Nothing is charged
 * here: payments go through the backend's pay endpoints.
 */
package stubserver

import java.util.UUID
import okhttp3.mockwebserver.MockResponse

internal object Gateways {
    private val s get() = StubServer.state

    private fun error(code: String, message: String) = json(mapOf("error" to true, "errors" to mapOf(code to message)), 400)

    fun pagseguro(c: Call): MockResponse? {
        val host = c.path.removePrefix("pagseguro/").substringBefore('/')
        val rest = c.path.removePrefix("pagseguro/$host/")
        return when {
            (host == "ws" || host == "ws-sandbox") && rest == "payment-methods" -> paymentMethods(c)
            host == "df" && rest == "df-fe/mvc/creditcard/v1/getBin" -> bin(c)
            host == "df" && rest == "v2/cards" -> cardToken(c)
            (host == "site" || host == "site-sandbox") && rest == "checkout/v2/installments.json" -> installments(c)
            // The PagSeguro payment script also creates card tokens, looks up card brands and
            // builds the sender hash from data gathered on the device. The script served here has
            // no card or brand calls. Its getSenderHash returns the fixed text 'hash' plus the
            // session id. Its getInstallments always queries this server's site-sandbox
            // installments route, even for a production session.
            host == "stc" && rest == "pagseguro.directpayment.js" -> script(c)
            host == "stc" && rest.startsWith("public/img/payment-methods-flags/") -> Backend.picture()
            else -> null
        }
    }

    private fun brand(name: String?) = s.cardBrands.firstOrNull { it.name.equals(name, true) }

    private fun paymentMethods(c: Call): MockResponse {
        if (c.f("sessionId") !in s.sessions) return error("10001", "invalid session")
        val cards = s.cardBrands.associate { it.name to mapOf("name" to it.name, "displayName" to it.displayName, "status" to "AVAILABLE", "code" to it.code,
            "images" to mapOf("MEDIUM" to mapOf("size" to "MEDIUM", "path" to "/public/img/payment-methods-flags/68x30/${it.name.lowercase()}.png"))) }
        return json(mapOf("error" to false, "paymentMethods" to mapOf(
            "BOLETO" to mapOf("name" to "BOLETO", "code" to 2, "options" to mapOf("BOLETO" to mapOf("name" to "BOLETO", "displayName" to "Boleto", "status" to "AVAILABLE", "code" to 202))),
            "CREDIT_CARD" to mapOf("name" to "CREDIT_CARD", "code" to 1, "options" to cards))))
    }

    private fun bin(c: Call): MockResponse {
        if (c.f("tk") !in s.sessions) return error("10001", "invalid session")
        val number = c.f("creditCard").orEmpty().filter(Char::isDigit)
        val b = s.cardBrands.firstOrNull { number.length >= 6 && number.startsWith(it.prefix) } ?: return error("10002", "invalid creditcard bin")
        return json(mapOf("bin" to mapOf("bin" to number.take(6).toInt(), "length" to (if (b.cvvSize == 4) 15 else 16), "cvvSize" to b.cvvSize,
            "expirable" to true, "validationAlgorithm" to "LUHN", "brand" to mapOf("name" to b.name.lowercase()))))
    }

    /** Interest-free up to maxInstallmentNoInterest, then 1.99% a month, up to 12. */
    private fun installments(c: Call): MockResponse {
        if (c.f("sessionId") !in s.sessions) return error("10001", "invalid session")
        val b = brand(c.f("creditCardBrand")) ?: return error("10003", "invalid creditcard brand")
        val amount = c.f("amount")?.toDoubleOrNull() ?: return error("10004", "invalid amount")
        val free = c.int("maxInstallmentNoInterest") ?: 1
        val list = (1..12).map { q ->
            val each = if (q <= free) amount / q else amount * 0.0199 / (1 - Math.pow(1.0199, -q.toDouble()))
            mapOf("quantity" to q, "installmentAmount" to Math.round(each * 100) / 100.0, "totalAmount" to Math.round(each * q * 100) / 100.0, "interestFree" to (q <= free))
        }
        return json(mapOf("error" to false, "installments" to mapOf(b.name.lowercase() to list)))
    }

    /** Card token for the backend's payment; answered in XML as the gateway does. */
    private fun cardToken(c: Call): MockResponse {
        val b = brand(c.f("cardBrand"))
        val message = when {
            c.f("sessionId") !in s.sessions -> "invalid session."
            b == null || !c.f("cardNumber").orEmpty().startsWith(b.prefix) -> "invalid creditcard brand."
            c.int("cardExpirationMonth") !in 1..12 || c.int("cardExpirationYear") == null -> "invalid creditcard expiration."
            else -> null
        }
        val xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>"
        if (message != null) return text("$xml<errors><error><code>10000</code><message>$message</message></error></errors>", "application/xml", 400)
        val token = UUID.randomUUID().toString().replace("-", "").also { s.cardTokens += it }
        return text("$xml<card><token>$token</token></card>", "application/xml;charset=ISO-8859-1")
    }

    /** What the payment page calls: setSessionId, getSenderHash, getInstallments (from site-sandbox/). */
    private fun script(c: Call) = text(
        "var PagSeguroDirectPayment={s:'',setSessionId:function(i){this.s=i;return true},getSenderHash:function(){return 'hash'+this.s}," +
            "getInstallments:function(o){var x=new XMLHttpRequest();x.open('GET','${c.base}pagseguro/site-sandbox/checkout/v2/installments.json?sessionId='+this.s+" +
            "'&amount='+o.amount+'&creditCardBrand='+o.brand+'&maxInstallmentNoInterest='+o.maxInstallmentNoInterest);" +
            "x.onload=function(){var r=JSON.parse(x.responseText);(x.status==200?o.success:o.error)(r)};x.onerror=function(){o.error({error:true})};x.send()}};",
        "application/javascript")

    private const val BRASPAG_ORG_ID = "BRASPAG_ORG_ID_PLACEHOLDER"
    private const val BRASPAG_MERCHANT_ID = "MERCHANT_ID_PLACEHOLDER"

    fun braspag(c: Call): MockResponse? {
        if (c.path != "braspag/fp/tags.js") return null
        val session = c.f("session_id").orEmpty()
        if (c.f("org_id") != BRASPAG_ORG_ID || !session.startsWith(BRASPAG_MERCHANT_ID) || session == BRASPAG_MERCHANT_ID)
            return text("/* org_id ou session_id inválido */", "application/javascript", 400)
        s.fingerprints += session.removePrefix(BRASPAG_MERCHANT_ID)
        // Braspag's fingerprint tag answers with a script that profiles the device when the page
        // runs it. This body is only a JavaScript comment, so nothing is collected. The call's
        // only effect is recording the session id's suffix in fingerprints.
        return text("/* fingerprint registrado */", "application/javascript")
    }
}
