// Stand-in for the app's backend: REST under /api/v1/, Socket.IO and /uploads/ on one in-process port (tests and the start command).
package com.velvirex.stub

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.listener.DataListener
import com.corundumstudio.socketio.scheduler.CancelableScheduler
import com.fasterxml.jackson.databind.ObjectMapper
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelPipeline
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.FullHttpResponse
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpUtil
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

val JSON = ObjectMapper()

/** What a route gets: the request, its path match and helpers to read the body and query. */
class Req(val raw: FullHttpRequest, val method: String, val path: String,
          val query: Map<String, List<String>>, val match: MatchResult) {
    val text: String = raw.content().toString(StandardCharsets.UTF_8)

    /** The JSON object body; an empty map for an empty body. */
    @Suppress("UNCHECKED_CAST")
    val body: Map<String, Any?> by lazy {
        if (text.isBlank()) emptyMap() else JSON.readValue(text, Map::class.java) as Map<String, Any?>
    }

    fun group(i: Int): String = match.groupValues[i]
    fun q(name: String): String? = query[name]?.firstOrNull()
    fun header(name: String): String? = raw.headers().get(name)
    fun bearer(): String? = header("Authorization")?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }
}

class Res(val status: Int, val contentType: String, val body: ByteArray)

typealias Handler = (Req) -> Res

fun json(status: Int, body: Any?): Res =
    Res(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(body))

/** Success envelope {success:true, message, data, ...extra}; null message/data are left out. */
fun ok(data: Any? = null, message: String? = null, extra: Map<String, Any?> = emptyMap()): Res {
    val m = linkedMapOf<String, Any?>("success" to true)
    if (message != null) m["message"] = message
    if (data != null) m["data"] = data
    m.putAll(extra)
    return json(200, m)
}

/** Failure the app shows: HTTP 200 {success:false, message, ...flags}. */
fun fail(message: String, extra: Map<String, Any?> = emptyMap()): Res {
    val m = linkedMapOf<String, Any?>("success" to false, "message" to message)
    m.putAll(extra)
    return json(200, m)
}

/** Whole numbers arrive as Integer/Long, Gson may send 1.0, the socket client may send "12". */
fun Any?.asInt(): Int? = when (this) {
    is Number -> toInt()
    is String -> trim().toDoubleOrNull()?.toInt()
    else -> null
}

fun Any?.asText(): String? = this?.toString()?.trim()?.takeIf { it.isNotEmpty() }

class StandInServer private constructor(val port: Int, val uploadsDir: Path, val state: State) : AutoCloseable {
    val baseUrl = "http://127.0.0.1:$port"
    /** "METHOD /path" of every REST call, in order (for tests). */
    val calls = CopyOnWriteArrayList<String>()
    /** POST orders of a service other than the shop: service type -> the area's handler. */
    val orderCreators = java.util.concurrent.ConcurrentHashMap<String, Handler>()

    private class Entry(val method: String, val pattern: Regex, val handler: Handler)
    private val routes = CopyOnWriteArrayList<Entry>()
    val io: SocketIOServer

    init {
        val cfg = Configuration()
        cfg.hostname = "127.0.0.1"
        cfg.port = port
        cfg.isAllowCustomRequests = true               // non-/socket.io/ requests are passed on to the REST handler
        cfg.maxHttpContentLength = 50 * 1024 * 1024    // the default 64 KiB would cut uploads
        io = SocketIOServer(cfg)
        releaseDefaultInitializerTimer(io)
        val rest = RestHandler()
        io.setPipelineFactory(object : SocketIOChannelInitializer() {
            override fun addSocketioHandlers(p: ChannelPipeline) {
                super.addSocketioHandlers(p)
                // after AUTHORIZE_HANDLER: kept-alive REST connections are not closed by its first-data timeout
                p.addAfter(AUTHORIZE_HANDLER, "rest", rest)
            }
        })
        route("GET", "/uploads/(.+)") { r ->
            val f = uploadsDir.resolve(r.group(1)).normalize()
            if (!f.startsWith(uploadsDir) || !Files.isRegularFile(f)) json(404, mapOf("success" to false, "message" to "File not found"))
            else Res(200, Files.probeContentType(f) ?: "application/octet-stream", Files.readAllBytes(f))
        }
        registerSocketEvents()
        AREAS.forEach { it(this, state) }
    }

    // ---- REST routes; paths of get/post/... are relative to /api/v1/
    fun route(method: String, fullPathRegex: String, handler: Handler) {
        routes.add(Entry(method, Regex(fullPathRegex), handler))
    }
    fun get(path: String, handler: Handler) = route("GET", "/api/v1/$path", handler)
    fun post(path: String, handler: Handler) = route("POST", "/api/v1/$path", handler)
    fun put(path: String, handler: Handler) = route("PUT", "/api/v1/$path", handler)
    fun patch(path: String, handler: Handler) = route("PATCH", "/api/v1/$path", handler)
    fun delete(path: String, handler: Handler) = route("DELETE", "/api/v1/$path", handler)

    /** The user behind the request's bearer token, if any. */
    fun tokenUser(r: Req): UserRecord? = r.bearer()?.let { state.tokens[it] }?.let { state.users[it] }

    // ---- Socket.IO
    private fun registerSocketEvents() {
        io.addEventListener("register_user", Map::class.java, DataListener { client, data, _ ->
            val userId = data["userId"].asInt() ?: return@DataListener
            client.set("userId", userId)
            client.joinRoom(room(userId))
            state.online.computeIfAbsent(userId) { java.util.concurrent.ConcurrentHashMap.newKeySet() }.add(client.sessionId)
            state.userTypes[userId] = data["userType"].asText() ?: "user"
            state.lastSeen[userId] = System.currentTimeMillis()
        })
        io.addEventListener("heartbeat", Map::class.java, DataListener { client, data, _ ->
            val userId = data["userId"].asInt() ?: client.get<Int>("userId") ?: return@DataListener
            state.lastSeen[userId] = System.currentTimeMillis()
        })
        io.addDisconnectListener { client ->
            val userId = client.get<Int>("userId") ?: return@addDisconnectListener
            state.online[userId]?.remove(client.sessionId)
            state.lastSeen[userId] = System.currentTimeMillis()
        }
    }

    fun room(userId: Int) = "user:$userId"

    /** Sends an event to every socket registered for the user; returns how many sockets got it. */
    fun emitTo(userId: Int, event: String, payload: Any?): Int {
        val ops = io.getRoomOperations(room(userId))
        val n = ops.clients.size
        ops.sendEvent(event, payload)
        return n
    }

    /** Waits until the app's socket has sent register_user for this user. */
    fun awaitOnline(userId: Int, timeoutMs: Long = 10_000): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (state.isOnline(userId)) return true
            Thread.sleep(50)
        }
        return state.isOnline(userId)
    }

    // ---- test-facing shortcuts
    fun addUser(phone: String?, email: String?, name: String, pin: String?): Int = state.addUser(phone, email, name, pin)

    /** Puts a file under /uploads/<relPath> and returns its URL path ("/uploads/<relPath>"). */
    fun putUpload(relPath: String, bytes: ByteArray): String {
        val f = uploadsDir.resolve(relPath).normalize()
        require(f.startsWith(uploadsDir)) { "outside uploads: $relPath" }
        Files.createDirectories(f.parent)
        Files.write(f, bytes)
        return "/uploads/$relPath"
    }

    private fun startIo(): StandInServer { io.start(); return this }

    override fun close() {
        io.stop()
        uploadsDir.toFile().deleteRecursively()
    }

    @ChannelHandler.Sharable
    private inner class RestHandler : ChannelInboundHandlerAdapter() {
        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            if (msg !is FullHttpRequest) { ctx.fireChannelRead(msg); return }
            val qs = QueryStringDecoder(msg.uri())
            if (qs.path().startsWith(io.configuration.context + "/")) { ctx.fireChannelRead(msg); return }
            val res = try {
                dispatch(msg, qs)
            } catch (e: Exception) {
                e.printStackTrace()
                json(500, mapOf("success" to false, "message" to "Server error: $e"))
            } finally {
                msg.release()
            }
            val resp: FullHttpResponse = DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                HttpResponseStatus.valueOf(res.status), Unpooled.wrappedBuffer(res.body))
            resp.headers().set(HttpHeaderNames.CONTENT_TYPE, res.contentType)
            resp.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-store")
            HttpUtil.setContentLength(resp, res.body.size.toLong())
            val keepAlive = HttpUtil.isKeepAlive(msg)
            HttpUtil.setKeepAlive(resp, keepAlive)
            val f = ctx.writeAndFlush(resp)
            if (!keepAlive) f.addListener(ChannelFutureListener.CLOSE)
        }

        private fun dispatch(req: FullHttpRequest, qs: QueryStringDecoder): Res {
            val method = req.method().name()
            val path = qs.path()
            calls.add("$method $path")
            for (e in routes) {
                if (e.method != method) continue
                val m = e.pattern.matchEntire(path) ?: continue
                val r = Req(req, method, path, qs.parameters(), m)
                if (r.text.isNotBlank() && req.headers().get(HttpHeaderNames.CONTENT_TYPE)?.contains("json") == true) {
                    try { r.body } catch (ex: Exception) { return json(400, mapOf("success" to false, "message" to "Invalid JSON body")) }
                }
                return e.handler(r)
            }
            return json(404, mapOf("success" to false, "message" to "Route not found: $path"))
        }
    }

    companion object {
        /** One registration function per area; a new area adds its function here. */
        val AREAS: List<(StandInServer, State) -> Unit> = listOf(
            ::registerAuth,
            ::registerApp,
            ::registerAccount,
            ::registerSupport,
            ::registerWallet,
            ::registerChat,
            ::registerCalls,
            ::registerPrayerTimes,
            ::registerShop,
            ::registerMoney,
            ::registerFood,
            ::registerRide,
            ::registerCourier,
            ::registerSocial,
            ::registerLaundry,
            ::registerHomeService,
            ::registerMedical,
            ::registerBooking,
            ::registerNotes,
            ::registerBranding,
            ::registerKyc,
        )

        /** Starts a server on a free port of 127.0.0.1 with a fresh (or the given) state. */
        @JvmStatic
        @JvmOverloads
        fun start(state: State = State()): StandInServer {
            val port = ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
            val uploads = Files.createTempDirectory("standin-uploads").toRealPath()
            return StandInServer(port, uploads, state).startIo()
        }

        /** The default initializer is replaced and never started; release its timer (else Netty logs a leak). */
        private fun releaseDefaultInitializerTimer(io: SocketIOServer) {
            try {
                val f = SocketIOServer::class.java.getDeclaredField("pipelineFactory").apply { isAccessible = true }
                val s = SocketIOChannelInitializer::class.java.getDeclaredField("scheduler").apply { isAccessible = true }
                (s.get(f.get(io)) as CancelableScheduler).shutdown()
            } catch (_: ReflectiveOperationException) {
            }
        }
    }
}
