// Stand-in replacement of the school's server, for runs and tests: the HTTP server, its routing and the Kotlin API tests use.
package cl.jalmetra.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One endpoint: a method and a path (relative to /api/ or /__stub/) where `{name}` parts match one segment. */
class Route(val method: String, pattern: String, val handle: (Request) -> Response) {
    private val regex = Regex(pattern.split("/").joinToString("/") { if (it.startsWith("{")) "([^/]+)" else Regex.escape(it) })
    fun match(path: String): List<String>? = regex.matchEntire(path)?.groupValues?.drop(1)
}

/**
 * The app's server, stood in for runs and tests. Serves the API under `/api/` on 127.0.0.1, the stand-in pay
 * page under `/pay/<order>`, and test-only helpers under `/__stub/` (also reachable as `/api/__stub/`).
 *
 * ```
 * val server = StubServer.start()          // any free port
 * retrofitBaseUrl = server.baseUrl         // http://127.0.0.1:<port>/api/
 * server.lastMailTo("camila.rojas@alumnos.example")?.code
 * server.settleOrder("ENR-1001", paid = true)
 * server.stop()
 * ```
 */
class StubServer private constructor(
    private val http: HttpServer,
    private val executor: ExecutorService,
    seedResource: String,
    clock: Clock,
) {
    val port: Int = http.address.port
    /** `http://127.0.0.1:<port>/` */
    val rootUrl = "http://127.0.0.1:$port/"
    /** `http://127.0.0.1:<port>/api/`, the app's Retrofit base URL. */
    val baseUrl = "${rootUrl}api/"

    private val lock = Any()
    private val state = StubState.load(seedResource, rootUrl, clock)
    private val apiRoutes = PublicApi(state, rootUrl).routes + StudentApi(state, baseUrl, rootUrl).routes
    private val stubRoutes = listOf(
        Route("GET", "outbox") { Response.json(toJson(state.outbox.map(::mailJson))) },
        Route("GET", "photos/{id}") { req ->
            val bytes = state.photos[req.params[0]] ?: throw notFound("NOT_FOUND", "Foto no encontrada.")
            Response(200, if (req.params[0].endsWith(".png")) "image/png" else "image/jpeg", bytes)
        },
        Route("GET", "files/{name}") { req -> Documents.file(req.params[0]) ?: throw notFound("NOT_FOUND", "Archivo no encontrado.") },
    )

    init {
        http.createContext("/") { exchange -> serve(exchange) }
    }

    // ── Kotlin API for tests ────────────────────────────────────────────────

    /** The server's clock (seed times were fixed against it at start). Replace it to test expiry and rate limits. */
    var clock: Clock
        get() = synchronized(lock) { state.clock }
        set(value) = synchronized(lock) { state.clock = value }

    /** Every mail "sent" so far, oldest first. */
    val outbox: List<Mail> get() = synchronized(lock) { state.outbox.toList() }

    fun mailsTo(email: String): List<Mail> = outbox.filter { it.to.equals(email, ignoreCase = true) }

    fun lastMailTo(email: String): Mail? = mailsTo(email).lastOrNull()

    /**
     * Test-only: settles a pending order as the payment provider would, and returns its new status ("paid" or "failed").
     * A paid enrolment creates the student's account; a paid student payment adds a payment and a receipt.
     * Throws [ApiError] (404 ORDER_NOT_FOUND, 409 ORDER_NOT_PENDING) otherwise.
     */
    fun settleOrder(commerceOrder: String, paid: Boolean): String = synchronized(lock) {
        val order = state.orders[commerceOrder] ?: throw notFound("ORDER_NOT_FOUND", "No encontramos la orden $commerceOrder.")
        Billing.settle(state, order, paid)
        order.status
    }

    /** "pending", "paid", "failed" or "expired"; null for an unknown order. */
    fun orderStatus(commerceOrder: String): String? = synchronized(lock) { state.orders[commerceOrder]?.let(state::refresh)?.status }

    fun setEnrollmentOpen(open: Boolean) = synchronized(lock) { state.settings = state.settings.with("enrollmentOpen" to open) }

    /** Publishes a post now (kind: event, homework or announcement) to one promotion, or to all when null; returns its id. */
    fun publishPost(kind: String, title: String, description: String = "", promotionId: Long? = null): String = synchronized(lock) {
        val id = state.newPostId()
        val raw = obj("id" to id, "kind" to kind, "title" to title, "description" to description,
            "audience" to if (promotionId == null) "all" else null, "createdAt" to state.now())
        state.posts += Post(raw, promotionId)
        id
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    // ── HTTP ────────────────────────────────────────────────────────────────

    private fun serve(exchange: HttpExchange) {
        val response = try {
            val uri = exchange.requestURI
            val query = uri.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                decode(it.substringBefore("=")) to decode(it.substringAfter("=", ""))
            }
            val request = Request(exchange.requestMethod.uppercase(), uri.path, query, exchange.requestHeaders, exchange.requestBody.readBytes())
            synchronized(lock) { dispatch(request) }
        } catch (e: ApiError) {
            Response.error(e)
        } catch (e: Exception) {
            Response.error(ApiError(500, "INTERNAL_ERROR", "Error interno del servidor de pruebas: $e"))
        }
        exchange.responseHeaders.set("Content-Type", response.contentType)
        val body = response.body
        exchange.sendResponseHeaders(response.status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { if (body.isNotEmpty()) it.write(body) }
    }

    private fun dispatch(req: Request): Response {
        val path = req.path
        return when {
            path.startsWith("/pay/") && req.method == "GET" -> Billing.payPage(state, path.removePrefix("/pay/").trimEnd('/'))
            path.startsWith("/__stub/") -> route(stubRoutes, req, path.removePrefix("/__stub/"))
            path.startsWith("/api/__stub/") -> route(stubRoutes, req, path.removePrefix("/api/__stub/"))
            path.startsWith("/api/") -> route(apiRoutes, req, path.removePrefix("/api/"))
            else -> throw notFound("NOT_FOUND", "Ruta desconocida: $path")
        }
    }

    private fun route(routes: List<Route>, req: Request, path: String): Response {
        val candidates = routes.mapNotNull { route -> route.match(path.trimEnd('/'))?.let { route to it } }
        val (route, params) = candidates.firstOrNull { it.first.method == req.method }
            ?: throw if (candidates.isEmpty()) notFound("NOT_FOUND", "Ruta desconocida: ${req.path}")
            else ApiError(405, "METHOD_NOT_ALLOWED", "Método ${req.method} no permitido en ${req.path}")
        req.params = params
        return route.handle(req)
    }

    private fun decode(text: String) = URLDecoder.decode(text, Charsets.UTF_8)

    private fun mailJson(m: Mail) = obj("to" to m.to, "subject" to m.subject, "body" to m.body, "code" to (m.code?.let(::JsonPrimitive) ?: JsonNull), "sentAt" to m.sentAt)

    companion object {
        /** Starts a server on 127.0.0.1:[port] (0 = any free port) with the seed from the class path. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, seedResource: String = "/seed.json", clock: Clock = Clock.systemUTC()): StubServer {
            System.setProperty("java.awt.headless", "true")
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val executor = Executors.newFixedThreadPool(4) { runnable -> Thread(runnable, "stub-server").apply { isDaemon = true } }
            http.executor = executor
            return StubServer(http, executor, seedResource, clock).also { http.start() }
        }
    }
}

/** Runs the stand-in server on 127.0.0.1 at `-Dstub.port` (default 8787) until the process is stopped. */
fun main() {
    val port = System.getProperty("stub.port")?.toIntOrNull() ?: 8787
    val server = StubServer.start(port)
    println("Stand-in school server listening at ${server.baseUrl}")
    println("Mail outbox: ${server.rootUrl}__stub/outbox")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    CountDownLatch(1).await()
}
