package com.velvirex.userapp.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.velvirex.userapp.api.ApiClient
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * A single shared instance comes from getInstance; building it creates the socket but does not
 * connect.
 */
class SocketManager private constructor() {
    private var mSocket: Socket? = null
    private var currentUrl = DEFAULT_URL
    private val heartbeatHandler = Handler(Looper.getMainLooper())

    private val _connectionState = MutableStateFlow(false)
    val connectionState: StateFlow<Boolean> = _connectionState.asStateFlow()
    private var heartbeatRunnable: Runnable? = null
    private var isConnecting = false
    private var lastRegisteredSocketId: String? = null
    private var currentUserIdForHeartbeat: String? = null
    private var connectRegistrationListener: Emitter.Listener? = null

    // Simple message queue for when socket is disconnected
    private class PendingMessage(val event: String, val args: Array<out Any>, val timestamp: Long = System.currentTimeMillis())
    /**
     * Both callers and socket callbacks touch this queue, so every access is synchronized on the
     * queue itself.
     */
    private val messageQueue: Queue<PendingMessage> = LinkedList()

    init {
        initSocket()
    }

    fun updateUrl(newUrl: String) {
        val rawUrl = rewriteLoopbackForDevice(newUrl)
        // Remove trailing /api/v1/ if present
        val cleanUrl = if (rawUrl.endsWith("/api/v1/")) {
            // Drops the eight characters of "/api/v1/" and keeps the host's trailing slash.
            rawUrl.substring(0, rawUrl.length - 8)
        } else {
            rawUrl
        }
        
        if (currentUrl != cleanUrl) {
            Log.d(TAG, "Updating Socket URL to: $cleanUrl")
            currentUrl = cleanUrl
            
            // Disconnect old socket before reinitializing
            mSocket?.apply {
                disconnect()
                off()
            }
            mSocket = null
            // The old socket is gone: report it, so listeners re-attach when the new one connects.
            _connectionState.value = false
            initSocket()
        }
    }

    private fun initSocket() {
        // Does nothing while a socket exists, so updateUrl must clear mSocket first.
        if (mSocket != null) return
        try {
            val socketUrl = rewriteLoopbackForDevice(currentUrl)
            val opts = IO.Options().apply {
                // Retries without limit, waiting 2 s at first and never more than 10 s between
                // attempts.
                forceNew = true
                reconnection = true
                reconnectionAttempts = Int.MAX_VALUE
                reconnectionDelay = 2000
                reconnectionDelayMax = 10000
                timeout = 20000
                // Websocket transport only
                transports = arrayOf(io.socket.engineio.client.transports.WebSocket.NAME)
            }
            mSocket = IO.socket(socketUrl, opts).apply {
                on(Socket.EVENT_CONNECT) {
                    isConnecting = false
                    _connectionState.value = true
                    Log.d(TAG, "Socket Connected EVENT triggered. Flushing queue...")
                    flushQueue()
                }
                on(Socket.EVENT_CONNECT_ERROR) { args ->
                    isConnecting = false
                    _connectionState.value = false
                    val error = if (args.isNotEmpty()) args[0] else "Unknown"
                    Log.e(TAG, "Socket Connection Error: $error")
                }
                on(Socket.EVENT_DISCONNECT) { args ->
                    isConnecting = false
                    _connectionState.value = false
                    Log.w(TAG, "Socket Disconnected. Reason: ${if (args.isNotEmpty()) args[0] else "Unknown"}")
                }
                on("reconnect") {
                    Log.i(TAG, "Socket Reconnected successfully")
                    flushQueue()
                }
            }
            Log.d(TAG, "Socket initialized with URL: $socketUrl")
        } catch (e: Exception) {
            Log.e(TAG, "Socket initialization failed", e)
            mSocket = null
        }
    }

    fun connect(userId: String) {
        // A call from the main thread starts a worker thread and returns before the socket is
        // touched.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Re-run off the main thread
            Thread { connect(userId) }.apply { name = "socket-connect"; start() }
            return
        }
        if (mSocket == null) initSocket()
        val safeSocket = mSocket ?: return 
        
        // HANDLE USER SWITCHING: If registered user differs from new user, disconnect the socket
        val switched = currentUserIdForHeartbeat != null && currentUserIdForHeartbeat != userId
        if (switched) {
            Log.d(TAG, "User switch detected. Old: $currentUserIdForHeartbeat, New: $userId")
            safeSocket.disconnect()
            isConnecting = false
        }

        // After a switch, disconnect() closes on the socket's own thread, so connected() may still answer true.
        // If socket is already connecting or connected, don't call connect again
        if ((switched || !safeSocket.connected()) && !isConnecting) {
            Log.d(TAG, "Attempting to connect socket for user: $userId")
            isConnecting = true
            safeSocket.connect()
            
            // IMPORTANT: Only register once the socket has actually connected.
            safeSocket.off("connect_success_internal")
            connectRegistrationListener?.let { safeSocket.off(Socket.EVENT_CONNECT, it) }
            // Registration waits for the connect event because the socket has no id before then.
            val listener = Emitter.Listener {
                isConnecting = false
                Log.d(TAG, "Socket Connected successfully")
                registerUser(userId)
            }
            connectRegistrationListener = listener
            safeSocket.on(Socket.EVENT_CONNECT, listener)
        } else if (safeSocket.connected()) {
            Log.d(TAG, "Socket already connected, ensuring user $userId is registered")
            registerUser(userId)
        }
    }

    private fun registerUser(userId: String) {
        try {
            val socket = mSocket ?: return
            val socketId = socket.id()
            
            // GUARD: Don't register again if already registered for this exact socket session
            if (socketId != null && socketId == lastRegisteredSocketId && userId == currentUserIdForHeartbeat) {
                Log.d(TAG, "User $userId already registered for this socket session. Skipping.")
                return
            }

            currentUserIdForHeartbeat = userId
            lastRegisteredSocketId = socketId
            
            socket.emit("register_user", JSONObject().apply {
                put("userId", userId)
                put("userType", "user")
            })
            Log.d(TAG, "Emitted register_user for: $userId (Socket ID: $socketId)")
            // Each registration replaces the pending heartbeat instead of adding a second one.
            startHeartbeat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startHeartbeat() {
        heartbeatRunnable?.let { heartbeatHandler.removeCallbacks(it) }
        
        heartbeatRunnable = object : Runnable {
            override fun run() {
                val socket = mSocket
                if (socket != null && socket.connected()) {
                    try {
                        val userId = currentUserIdForHeartbeat
                        socket.emit("heartbeat", JSONObject().apply {
                            put("userId", userId)
                            put("userType", "user")
                        })
                        Log.v(TAG, "Heartbeat sent for user: $userId")
                    } catch (e: Exception) {
                    }
                }
                // This reschedules itself even while disconnected, so beats resume after a
                // reconnect without another start.
                heartbeatHandler.postDelayed(this, 20000L)
            }
        }
        
        heartbeatHandler.postDelayed(heartbeatRunnable!!, 20000L)
    }

    fun disconnect() {
        // The heartbeat stops but currentUserIdForHeartbeat is kept, so a later emit tries to
        // reconnect as that user.
        heartbeatRunnable?.let { heartbeatHandler.removeCallbacks(it) }
        mSocket?.disconnect()
        isConnecting = false
        _connectionState.value = false
        Log.d(TAG, "Socket disconnected")
    }

    fun emit(event: String, vararg args: Any) {
        // A message sent while disconnected is queued, not dropped, and flushQueue replays it
        // after connecting.
        if (mSocket == null || mSocket?.connected() == false) {
            Log.w(TAG, "Cannot emit $event, socket not connected. Queuing message...")
            synchronized(messageQueue) {
                messageQueue.add(PendingMessage(event, args))
            }
            
            // Try to reconnect using last known user ID if possible
            currentUserIdForHeartbeat?.let { connect(it) }
            return
        }
        mSocket?.emit(event, *args)
    }

    private fun flushQueue() {
        // Re-register user first before flushing
        currentUserIdForHeartbeat?.let {
            Log.i(TAG, "Re-registering user before flushing queue: $it")
            registerUser(it)
        }

        synchronized(messageQueue) {
            if (messageQueue.isEmpty()) return
            Log.d(TAG, "Flushing socket queue. Total messages: ${messageQueue.size}")
            
            val currentTime = System.currentTimeMillis()
            // Discard messages older than 30 seconds; messages polled while disconnected are dropped
            while (messageQueue.isNotEmpty()) {
                val msg = messageQueue.poll() ?: continue
                // The queue is drained either way, so a message polled while disconnected is lost.
                if (mSocket?.connected() != true) continue
                
                // Only messages younger than 30 s are sent; one queued 31 s ago is logged and
                // dropped.
                if (currentTime - msg.timestamp < 30_000) {
                    mSocket?.emit(msg.event, *msg.args)
                } else {
                    Log.w(TAG, "Skipping stale message: ${msg.event}")
                }
            }
        }
    }

    fun on(event: String, listener: Emitter.Listener) {
        mSocket?.apply {
            // Removing first stops the same listener from being attached twice.
            off(event, listener) // Remove if already registered
            on(event, listener)
        }
    }

    fun off(event: String) {
        mSocket?.off(event)
    }

    fun off(event: String, listener: Emitter.Listener) {
        mSocket?.off(event, listener)
    }

    val isConnected: Boolean get() = mSocket?.connected() ?: false

    /** Asks the server for each user's presence; it answers with one `user_status` per user. */
    fun checkOnlineStatus(userIds: List<Int>) {
        userIds.filter { it > 0 }.distinct().forEach { id ->
            emit("check_user_status", JSONObject().put("userId", id).put("userType", "user"))
        }
    }

    companion object {
        private const val TAG = "[VoIP:Socket]"
        
        /** Same host as REST ([ApiClient.BASE_URL] minus /api/v1/) unless a custom URL is set via [updateUrl]. */
        private val DEFAULT_URL: String =
            ApiClient.BASE_URL.replace("/api/v1/", "/")

        private fun rewriteLoopbackForDevice(url: String): String {
            // The host the REST client already uses (a saved base URL, resolved by ApiClient) is kept as is.
            if (runCatching { java.net.URI(url).host }.getOrNull() == ApiClient.baseUrlHost()) return url
            val host = if (ApiClient.isEmulator()) "10.0.2.2" else "storefront.example"
            var out = url.replace("localhost", host).replace("127.0.0.1", host)
            // On a real device, 10.0.2.2 is emulator-only.
            if (!ApiClient.isEmulator() && out.contains("10.0.2.2")) {
                out = out.replace("10.0.2.2", "storefront.example")
            }
            return out
        }
        
        /**
         * Connects the shared socket for this user, on the host the REST client uses now (the server
         * setting may have changed since start); it registers on connect and starts the 20 s heartbeat.
         */
        @JvmStatic
        fun setupSocketSession(userId: Int) {
            getInstance().apply { updateUrl(ApiClient.currentBaseUrl) }.connect(userId.toString())
        }

        @Volatile
        private var instance: SocketManager? = null

        @JvmStatic
        fun getInstance(): SocketManager {
            // Once the volatile field is set, the fast path skips the lock.
            return instance ?: synchronized(this) {
                instance ?: SocketManager().also { instance = it }
            }
        }
    }
}
