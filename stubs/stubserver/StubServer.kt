/*
 * Stand-in for every server the app calls, on this machine: the app's backend (Backend.kt), the
 * Fidelimax loyalty API (Fidelimax.kt), and the PagSeguro and Braspag gateways (Gateways.kt). One
 * MockWebServer whose dispatcher routes by path prefix: the backend at the root, "fidelimax/api/",
 * "pagseguro/{ws,ws-sandbox,df,site,site-sandbox,stc}/" and "braspag/". All state is in memory,
 * loaded from seed.json on the class path; reset() loads it again.
 * Run alone (port from -Dstub.port, default 8089, as BuildConfig.SERVER_URL reads it):
 *   mvn -B -o -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt && java -cp target/classes:$(cat target/cp.txt) stubserver.StubServerKt
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

object StubServer {
    /** Payments (card, Mobypay, gateway) are declined unless a test sets this; reset() clears it. */
    @JvmField @Volatile var approvePayments = false

    private var server: MockWebServer? = null
    internal var state = State.load()

    @JvmStatic fun start(port: Int): MockWebServer {
        stop()
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(StubServer) { route(Call(request).also { state.calls += it.path }) }
        }
        s.start(InetAddress.getByName("127.0.0.1"), port)
        server = s
        return s
    }

    @JvmStatic fun stop() {
        server?.shutdown()
        server = null
    }

    /** Back to the seed: accounts, orders, loyalty balances, sessions; payments declined again. */
    @JvmStatic fun reset() = synchronized(this) {
        state = State.load()
        approvePayments = false
    }

    /** Drops every access token (refresh tokens stay), so the next authorised call gets 401. */
    @JvmStatic fun expireAccessTokens() = synchronized(this) { state.access.clear() }

    private fun route(c: Call): MockResponse = try {
        when {
            c.path.startsWith("fidelimax/api/") -> Fidelimax.handle(c, c.path.removePrefix("fidelimax/api/"))
            c.path.startsWith("pagseguro/") -> Gateways.pagseguro(c)
            c.path.startsWith("braspag/") -> Gateways.braspag(c)
            else -> Backend.handle(c)
        } ?: json(mapOf("Message" to "Nenhum recurso encontrado para ${c.method} /${c.path}"), 404)
    } catch (e: Exception) {
        e.printStackTrace()
        json(mapOf("Message" to "Erro no servidor", "ExceptionMessage" to e.toString()), 500)
    }
}

/** One request: path without the leading slash, query and form fields looked up ignoring case. */
internal class Call(r: RecordedRequest) {
    val method: String = r.method
    val path: String = r.requestUrl.encodedPath().replace(Regex("/+"), "/").trimStart('/')
    val base: String = "http://" + (r.getHeader("Host") ?: "127.0.0.1") + "/"
    val header: (String) -> String? = { r.getHeader(it) }
    val body: String = r.body.readUtf8()
    val pairs: List<Pair<String, String>> = ((r.requestUrl.encodedQuery() ?: "").split('&') +
            (if (r.getHeader("Content-Type")?.contains("form") == true) body.split('&') else emptyList()))
        .filter { it.isNotEmpty() }
        .map { val i = it.indexOf('='); dec(if (i < 0) it else it.substring(0, i)) to dec(if (i < 0) "" else it.substring(i + 1)) }

    /** A query or form field, null when absent. */
    fun f(name: String): String? = pairs.firstOrNull { it.first.equals(name, true) }?.second
    fun all(name: String): List<String> = pairs.filter { it.first.equals(name, true) }.map { it.second }
    fun int(name: String): Int? = f(name)?.trim()?.toIntOrNull()

    /** The JSON body, or an empty object. */
    val json: JsonObject by lazy { runCatching { JsonParser.parseString(body).asJsonObject }.getOrElse { JsonObject() } }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
}

internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

internal fun json(body: Any?, code: Int = 200): MockResponse = MockResponse().setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

internal fun text(body: String, type: String, code: Int = 200): MockResponse = MockResponse().setResponseCode(code)
    .setHeader("Content-Type", type).setBody(body)

/** A JSON member looked up ignoring case (the backend binds names that way). */
internal fun JsonObject.ci(name: String): JsonElement? = entrySet().firstOrNull { it.key.equals(name, true) }?.value?.takeUnless { it.isJsonNull }

/** Dates as the app reads them: ISO with milliseconds, UTC. */
internal fun iso(date: Date = Date()): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

internal fun money(v: Double): String = String.format(Locale("pt", "BR"), "R$ %.2f", v)

fun main() {
    val port = System.getProperty("stub.port", "8089").toInt()
    StubServer.start(port)
    println("Stand-in servers on http://127.0.0.1:$port/ (Ctrl+C stops)")
    CountDownLatch(1).await()
}
