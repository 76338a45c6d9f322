// REPLACEMENT API SERVER (stubs): the app's API server, small and in memory, on a free loopback port; its router and test methods.
package com.pelvalio.yoyowords.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The replacement API server: the endpoints the app's Retrofit interfaces, EssayStreamSource and
 * RemoteUploadsRepository call, served in memory on a free loopback port (JDK HttpServer).
 * Requests and answers use the app's own DTO classes. Every API call but sign-in (and the public
 * legal documents, upload PUT URLs and served files) needs a bearer token this server issued.
 *
 * The methods below are for tests only; none of them is reachable over HTTP.
 */
class ApiServer {
    internal val state = State()
    internal val dictionary = Dictionary()
    private val routes = mutableListOf<Route>()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val port: Int get() = http.address.port
    /** Scheme, host and port, e.g. http://127.0.0.1:43210 */
    val origin: String get() = "http://127.0.0.1:$port"
    /** What `yoyowords.api.base` is set to: the app appends its endpoint paths to it. */
    val baseUrl: String get() = "$origin/api/v1"

    init {
        authRoutes()
        profileRoutes()
        wordBookRoutes()
        wordRoutes()
        learningRoutes()
        practiceRoutes()
        catalogRoutes()
        uploadRoutes()
        billingRoutes()
        aiRoutes()
        http.createContext("/") { dispatch(it) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-api").apply { isDaemon = true } }
        http.start()
    }

    fun stop() = http.stop(0)

    /** Registers a route; [path] is under api/v1 unless it starts with '/'. */
    internal fun route(method: String, path: String, open: Boolean = false, stream: Boolean = false, handler: (Call) -> Unit) {
        val full = if (path.startsWith("/")) path.drop(1) else "api/v1/$path"
        routes += Route(method, full.split('/'), open, stream, handler)
    }

    private fun dispatch(exchange: HttpExchange) {
        val segments = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map(::decode)
        var call: Call? = null
        try {
            val bytes = exchange.requestBody.use { it.readBytes() }
            val (route, params) = routes.firstNotNullOfOrNull { r -> r.match(exchange.requestMethod, segments)?.let { r to it } }
                ?: throw ApiError(404, "HTTP_404", "接口不存在")
            call = Call(exchange, params, bytes)
            if (route.stream) {
                if (!route.open) synchronized(state.lock) { call.user = authenticate(exchange) }
                route.handler(call)
            } else {
                synchronized(state.lock) {
                    if (!route.open) call.user = authenticate(exchange)
                    route.handler(call)
                }
            }
        } catch (e: ApiError) {
            runCatching { (call ?: Call(exchange, emptyMap(), ByteArray(0))).fail(e) }
        } catch (e: Exception) {
            runCatching { (call ?: Call(exchange, emptyMap(), ByteArray(0))).fail(ApiError(500, "HTTP_500", e.toString())) }
        } finally {
            exchange.close()
        }
    }

    private fun authenticate(exchange: HttpExchange): Account {
        val header = exchange.requestHeaders.getFirst("Authorization")
            ?: throw ApiError(401, "AUTH_REQUIRED", "请先登录")
        val token = state.tokens[header.removePrefix("Bearer ").trim()]
            ?: throw ApiError(401, "AUTH_TOKEN_INVALID", "登录状态无效，请重新登录")
        if (token.expiresAt <= state.now()) throw ApiError(401, "AUTH_TOKEN_EXPIRED", "登录已过期，请重新登录")
        return state.accounts[token.userId] ?: throw ApiError(401, "AUTH_USER_NOT_FOUND", "用户不存在")
    }

    // ── For tests ────────────────────────────────────────────────────────────

    /** The last SMS code "sent" to [phone], or null. */
    fun lastSmsCode(phone: String): String? = synchronized(state.lock) { state.smsCodes[phone]?.code }

    /** Marks an order paid, as a payment notice would; the account becomes premium. */
    fun markOrderPaid(orderId: String) = synchronized(state.lock) {
        val order = state.orders[orderId] ?: error("no order $orderId")
        order.status = "paid"
        state.accounts.getValue(order.ownerId).premium = true
    }

    /** Order ids of a user, oldest first. */
    fun orderIds(userId: String): List<String> = synchronized(state.lock) {
        state.orders.values.filter { it.ownerId == userId }.map { it.id }
    }

    /** Sets one AI trial quota (category: photoAdd, dictation, essay, enrichBatch) of a user. */
    fun setAiQuota(userId: String, category: String, limit: Int, used: Int = 0) = synchronized(state.lock) {
        require(category in AI_DEFAULT_LIMITS) { "unknown category $category" }
        account(userId).quotas[category] = Quota(limit, used)
    }

    /** Sets the days left in a user's AI trial (0 or less: the trial has ended). */
    fun setTrialDaysRemaining(userId: String, days: Int) = synchronized(state.lock) {
        account(userId).trialDaysOverride = days
    }

    fun feedbacks(userId: String): List<StoredFeedback> = synchronized(state.lock) {
        state.feedback.filter { it.userId == userId }
    }

    /** Stats of a finished spelling session, or null while it runs. */
    fun spellingStats(sessionId: String): SpellingStats? = synchronized(state.lock) { state.spelling[sessionId]?.finished }

    /** How many attempts a spelling session has received (the app sends them without waiting). */
    fun spellingAttemptCount(sessionId: String): Int = synchronized(state.lock) { state.spelling[sessionId]?.attempts?.size ?: 0 }

    /** Spelling session ids of a user, oldest first. */
    fun spellingSessionIds(userId: String): List<String> = synchronized(state.lock) {
        state.spelling.values.filter { it.ownerId == userId }.map { it.id }
    }

    /** Holds every answer back while [block] runs: requests that arrive meanwhile are answered after it. */
    fun <T> holdingAnswers(block: () -> T): T = synchronized(state.lock) { block() }

    /** Moves the server's clock forward (review due dates, streaks, trial days). */
    fun advanceClock(by: Duration) = synchronized(state.lock) { state.clockOffset = state.clockOffset.plus(by) }

    /** Forgets every account, token and record. */
    fun reset() = synchronized(state.lock) {
        listOf(state.accounts, state.tokens, state.books, state.smsCodes, state.uploads, state.spelling,
            state.dictation, state.orders).forEach { it.clear() }
        state.feedback.clear()
        state.clockOffset = Duration.ZERO
    }

    private fun account(userId: String) = state.accounts[userId] ?: error("no user $userId")
}
