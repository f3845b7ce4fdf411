// Stand-in call signalling: the invite (POST calls/initiate) rings the callee's socket, and the call's socket events
// (answers, descriptions and candidates, cancel, hang-up) are relayed between the two parties' sockets.
package com.velvirex.stub

import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.listener.DataListener
import java.util.concurrent.ConcurrentHashMap

/** roomId -> {roomId, callerId, receiverId, callType, status, statuses (every status the room went through)}. */
val CALLS = ConcurrentHashMap<String, MutableMap<String, Any?>>()

fun registerCalls(server: StandInServer, state: State) {
    fun sender(client: SocketIOClient, data: Map<*, *>) = (data["from"] as? Map<*, *>)?.get("id").asInt() ?: client.get<Int>("userId")
    fun other(roomId: String?, me: Int?): Int? = CALLS[roomId]?.let { if (it["callerId"] == me) it["receiverId"] as Int? else it["callerId"] as Int? }
    fun setStatus(roomId: String?, status: String) {
        val call = CALLS[roomId] ?: return
        call["status"] = status
        @Suppress("UNCHECKED_CAST")
        (call["statuses"] as MutableList<String>).add(status)
    }

    server.post("calls/initiate") { r ->
        val b = r.body
        val roomId = b["roomId"].asText() ?: return@post fail("roomId is required")
        val caller = server.tokenUser(r)?.id ?: b["callerId"].asInt() ?: return@post fail("callerId is required")
        val receiver = b["receiverId"].asInt() ?: return@post fail("receiverId is required")
        val callType = b["callType"].asText() ?: "audio"
        CALLS[roomId] = linkedMapOf("roomId" to roomId, "callerId" to caller, "receiverId" to receiver, "callType" to callType,
            "status" to "initiated", "statuses" to mutableListOf("initiated"))
        server.emitTo(receiver, "incoming_call", mapOf("roomId" to roomId, "callType" to callType, "callerId" to caller.toString(),
            "callerType" to "user", "callerName" to state.user(caller)?.fullName, "callerImage" to state.user(caller)?.profileImage))
        ok(null, "Call initiated")
    }

    // An answer of the callee (ringing, accepted, rejected, busy, no_answer, media_ready) reaches the caller.
    server.io.addEventListener("call_response", Map::class.java, DataListener { client, data, _ ->
        val roomId = data["roomId"].asText() ?: return@DataListener
        val status = data["status"].asText() ?: return@DataListener
        setStatus(roomId, status)
        val to = (data["to"] as? Map<*, *>)?.get("id").asInt() ?: other(roomId, sender(client, data)) ?: return@DataListener
        server.emitTo(to, "call_status_update", mapOf("roomId" to roomId, "status" to status))
    })
    server.io.addEventListener("cancel_call", Map::class.java, DataListener { client, data, _ ->
        val roomId = data["roomId"].asText() ?: return@DataListener
        setStatus(roomId, "cancelled")
        val to = (data["to"] as? Map<*, *>)?.get("id").asInt() ?: other(roomId, sender(client, data)) ?: return@DataListener
        server.emitTo(to, "call_ended", mapOf("roomId" to roomId))
    })
    server.io.addEventListener("end_call_signal", Map::class.java, DataListener { client, data, _ ->
        val roomId = data["roomId"].asText() ?: return@DataListener
        setStatus(roomId, "ended")
        val to = (data["to"] as? Map<*, *>)?.get("id").asInt() ?: other(roomId, sender(client, data)) ?: return@DataListener
        server.emitTo(to, "end_call_signal", mapOf("roomId" to roomId))
    })
    server.io.addEventListener("webrtc_signal", Map::class.java, DataListener { client, data, _ ->
        val roomId = data["roomId"].asText()
        val to = (data["to"] as? Map<*, *>)?.get("id").asInt() ?: other(roomId, sender(client, data)) ?: return@DataListener
        server.emitTo(to, "webrtc_signal", mapOf("roomId" to roomId, "from" to client.get<Int>("userId"), "signal" to data["signal"]))
    })
}
