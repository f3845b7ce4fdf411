// Stand-in chat server: direct and group messages, conversation flags and their socket events, kept in memory.
package com.velvirex.stub

import com.corundumstudio.socketio.listener.DataListener
import io.netty.handler.codec.http.multipart.Attribute
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory
import io.netty.handler.codec.http.multipart.FileUpload
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class ChatStore {
    val messages = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val nextId = AtomicLong(1)
    /** "me:partner" -> flag name -> value (isArchived, isBlocked, isMuted, isRestricted, markedUnread). */
    val flags = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    /** Conversations deleted by a user: "me:partner" -> messages with id <= value are hidden from him. */
    val clearedUpTo = ConcurrentHashMap<String, Long>()
    val hiddenFor = ConcurrentHashMap<Int, MutableSet<Long>>()
    val groups = ConcurrentHashMap<String, MutableMap<String, Any?>>()
}

val CHAT = ChatStore()

private fun between(m: Map<String, Any?>, a: Int, b: Int) =
    (m["senderId"] == a && m["receiverId"] == b) || (m["senderId"] == b && m["receiverId"] == a)

private fun visible(me: Int, partner: Int) = CHAT.messages.filter {
    it["groupId"] == null && between(it, me, partner) &&
        (it["id"] as Long) > (CHAT.clearedUpTo["$me:$partner"] ?: 0L) &&
        CHAT.hiddenFor[me]?.contains(it["id"] as Long) != true
}

fun registerChat(server: StandInServer, state: State) {
    fun name(id: Int?) = state.user(id)?.fullName ?: "User"

    server.get("messages/user/(\\d+)") { r ->
        val me = r.group(1).toInt()
        val partners = CHAT.messages.filter { it["groupId"] == null && (it["senderId"] == me || it["receiverId"] == me) }
            .map { if (it["senderId"] == me) it["receiverId"] as Int else it["senderId"] as Int }.distinct()
        val list = partners.mapNotNull { p ->
            val msgs = visible(me, p)
            val last = msgs.maxByOrNull { it["id"] as Long }
            val f = CHAT.flags["$me:$p"] ?: emptyMap()
            // A deleted chat leaves the list; a blocked one stays for its Unblock.
            if (last == null && f["isBlocked"] != true) return@mapNotNull null
            linkedMapOf<String, Any?>(
                "userId" to p, "userName" to name(p), "userAvatar" to state.user(p)?.profileImage,
                "lastMessage" to last?.get("message"), "time" to last?.get("timestamp"),
                "lastMsgTimestamp" to (last?.get("timestamp") as String?)?.let { Instant.parse(it).toEpochMilli() },
                "unreadCount" to msgs.count { it["senderId"] == p && it["status"] != "READ" },
                "isOnline" to state.isOnline(p),
                "isArchived" to (f["isArchived"] ?: false), "isBlocked" to (f["isBlocked"] ?: false),
                "isMuted" to (f["isMuted"] ?: false), "isRestricted" to (f["isRestricted"] ?: false),
                "markedUnread" to (f["markedUnread"] ?: false),
            )
        }
        ok(list)
    }
    server.get("messages/history/(\\d+)") { r ->
        val me = r.group(1).toInt()
        val partner = r.q("partnerId")?.toIntOrNull() ?: return@get fail("partnerId is required")
        val since = r.q("sinceId")?.toLongOrNull() ?: 0L
        val before = r.q("beforeId")?.toLongOrNull()
        ok(visible(me, partner).filter { (it["id"] as Long) > since && (before == null || (it["id"] as Long) < before) })
    }
    server.post("messages") { r ->
        val b = r.body
        val from = b["senderId"].asInt() ?: return@post fail("senderId is required")
        val to = b["receiverId"].asInt() ?: return@post fail("receiverId is required")
        if (CHAT.flags["$to:$from"]?.get("isBlocked") == true) return@post fail("You can't message this user")
        val msg = linkedMapOf<String, Any?>(
            "id" to CHAT.nextId.getAndIncrement(), "message" to (b["message"].asText() ?: ""),
            "timestamp" to isoTime(), "senderId" to from, "receiverId" to to,
            "senderType" to "user", "receiverType" to (b["receiverType"].asText() ?: "user"),
            "type" to (b["type"].asText() ?: "text"), "status" to "SENT",
            "replyToId" to b["replyToId"].asInt()?.toLong(), "replyToMessage" to b["replyToMessage"].asText(),
            "replyToName" to b["replyToName"].asText(), "replyToType" to b["replyToType"].asText(),
            "reactions" to mutableListOf<Map<String, Any?>>(),
        )
        CHAT.messages.add(msg)
        server.emitTo(to, "new_message", LinkedHashMap(msg).apply { put("senderName", name(from)) })
        ok(msg)
    }
    // Multipart: userId, receiverId and a file part named image, video, voice or document. The file goes under
    // /uploads/chat/ (voice notes under /uploads/voice/) and the message is delivered like a text message.
    for (kind in listOf("image", "video", "voice", "document")) {
        server.post("messages/$kind") { r ->
            val decoder = HttpPostRequestDecoder(DefaultHttpDataFactory(false), r.raw)
            try {
                val parts = decoder.bodyHttpDatas
                val fields = parts.filterIsInstance<Attribute>().associate { it.name to it.value }
                val from = fields["userId"].asInt() ?: return@post fail("userId is required")
                val to = fields["receiverId"].asInt() ?: return@post fail("receiverId is required")
                val file = parts.filterIsInstance<FileUpload>().firstOrNull { it.name == kind } ?: return@post fail("$kind is required")
                if (CHAT.flags["$to:$from"]?.get("isBlocked") == true) return@post fail("You can't message this user")
                val id = CHAT.nextId.getAndIncrement()
                val ext = file.filename.substringAfterLast('.', "bin").filter { it.isLetterOrDigit() }
                val url = server.putUpload("${if (kind == "voice") "voice" else "chat"}/${from}_$id.$ext", file.get())
                val msg = linkedMapOf<String, Any?>(
                    "id" to id, "message" to when (kind) {
                        "image" -> "📷 Photo"; "video" -> "🎥 Video"; "voice" -> "🎤 Voice message"; else -> "📄 ${file.filename}"
                    },
                    "timestamp" to isoTime(), "senderId" to from, "receiverId" to to,
                    "senderType" to "user", "receiverType" to "user", "type" to kind, "status" to "SENT",
                    (when (kind) { "image" -> "imageUrl"; "video" -> "videoPath"; "voice" -> "voicePath"; else -> "documentUrl" }) to url,
                    "reactions" to mutableListOf<Map<String, Any?>>(),
                )
                if (kind == "document") { msg["documentName"] = file.filename; msg["documentSize"] = "${file.length()} B" }
                CHAT.messages.add(msg)
                server.emitTo(to, "new_message", LinkedHashMap(msg).apply { put("senderName", name(from)) })
                ok(msg)
            } finally {
                decoder.destroy()
            }
        }
    }
    server.post("messages/mark-read") { r ->
        val me = r.body["userId"].asInt() ?: return@post fail("userId is required")
        val partner = r.body["partnerId"].asInt() ?: return@post fail("partnerId is required")
        val ids = (r.body["messageIds"] as? List<*>)?.mapNotNull { it.asInt()?.toLong() }
        val marked = CHAT.messages.filter { it["senderId"] == partner && it["receiverId"] == me && (ids == null || it["id"] in ids) }
        marked.forEach { it["status"] = "READ" }
        if (marked.isNotEmpty()) server.emitTo(partner, "messages_read", mapOf("messageIds" to marked.map { it["id"] }, "readerId" to me))
        ok()
    }
    for (flag in listOf("archive" to "isArchived", "block" to "isBlocked", "restrict" to "isRestricted", "mute" to "isMuted", "mark-unread" to "markedUnread")) {
        server.put("messages/${flag.first}/(\\d+)/(\\d+)") { r ->
            val key = "${r.group(1)}:${r.group(2)}"
            CHAT.flags.computeIfAbsent(key) { ConcurrentHashMap() }[flag.second] = r.body[flag.second] ?: true
            ok()
        }
    }
    server.delete("messages/conversation/(\\d+)/(\\d+)") { r ->
        CHAT.clearedUpTo["${r.group(1)}:${r.group(2)}"] = CHAT.nextId.get()
        ok()
    }
    server.delete("messages/(\\d+)") { r ->
        val id = r.group(1).toLong()
        val me = r.q("userId")?.toIntOrNull() ?: return@delete fail("userId is required")
        val msg = CHAT.messages.find { it["id"] == id } ?: return@delete fail("Message not found")
        if (r.q("forEveryone") == "true") {
            if (msg["senderId"] != me) return@delete fail("Only the sender can delete for everyone")
            msg["message"] = "This message was deleted"; msg["type"] = "text"
            server.emitTo(msg["receiverId"] as Int, "message_deleted", mapOf("messageId" to id, "forEveryone" to true))
        } else {
            CHAT.hiddenFor.computeIfAbsent(me) { ConcurrentHashMap.newKeySet() }.add(id)
        }
        ok()
    }
    server.post("messages/(\\d+)/react") { r ->
        val id = r.group(1).toLong()
        val me = r.body["userId"].asInt() ?: return@post fail("userId is required")
        val emoji = r.body["emoji"].asText() ?: return@post fail("emoji is required")
        val msg = CHAT.messages.find { it["id"] == id } ?: return@post fail("Message not found")
        @Suppress("UNCHECKED_CAST")
        val list = msg["reactions"] as MutableList<Map<String, Any?>>
        val mine = list.find { it["userId"] == me }
        list.removeAll { it["userId"] == me }
        if (mine?.get("emoji") != emoji) list.add(mapOf("userId" to me, "emoji" to emoji))
        val other = if (msg["senderId"] == me) msg["receiverId"] as Int else msg["senderId"] as Int
        server.emitTo(other, "message_reactions", mapOf("messageId" to id, "reactions" to list))
        ok(list)
    }
    server.post("messages/groups") { r ->
        val me = r.body["userId"].asInt() ?: return@post fail("userId is required")
        val members = ((r.body["memberIds"] as? List<*>)?.mapNotNull { it.asInt() } ?: emptyList()) + me
        if (members.distinct().size < 3) return@post fail("A group needs at least two other members")
        val gid = "g" + (CHAT.groups.size + 1)
        val name = r.body["name"].asText() ?: members.filter { it != me }.joinToString(", ") { name(it) }
        val group = linkedMapOf<String, Any?>("userId" to 900_000 + CHAT.groups.size + 1, "userName" to name,
            "isGroup" to true, "groupId" to gid, "lastMessage" to "", "unreadCount" to 0)
        CHAT.groups[gid] = LinkedHashMap(group).apply { put("members", members.distinct()) }
        ok(group)
    }
    server.get("messages/group/([^/]+)/history") { r ->
        ok(CHAT.messages.filter { it["groupId"] == r.group(1) })
    }
    server.post("messages/group/send") { r ->
        val gid = r.body["groupId"].asText() ?: return@post fail("groupId is required")
        val group = CHAT.groups[gid] ?: return@post fail("Group not found")
        val from = r.body["senderId"].asInt() ?: return@post fail("senderId is required")
        val msg = linkedMapOf<String, Any?>(
            "id" to CHAT.nextId.getAndIncrement(), "message" to (r.body["message"].asText() ?: ""),
            "timestamp" to isoTime(),
            "senderId" to from, "receiverId" to group["userId"], "groupId" to gid, "type" to "text",
            "reactions" to mutableListOf<Map<String, Any?>>(),
        )
        CHAT.messages.add(msg)
        @Suppress("UNCHECKED_CAST")
        (group["members"] as List<Int>).filter { it != from }.forEach { server.emitTo(it, "new_message", LinkedHashMap(msg).apply { put("senderName", name(from)) }) }
        ok(msg)
    }
    server.get("users/search") { r ->
        val q = r.q("q")?.lowercase() ?: ""
        val me = r.q("searcherId")?.toIntOrNull()
        ok(state.users.values.filter { it.id != me && (it.fullName?.lowercase()?.contains(q) == true || it.phone?.contains(q) == true) }
            .map { it.toJson() })
    }

    server.io.addEventListener("typing", Map::class.java, DataListener { _, data, _ ->
        val to = data["receiverId"].asInt() ?: return@DataListener
        server.emitTo(to, "typing", mapOf("senderId" to data["senderId"].asInt()))
    })
    server.io.addEventListener("stop_typing", Map::class.java, DataListener { _, data, _ ->
        val to = data["receiverId"].asInt() ?: return@DataListener
        server.emitTo(to, "stop_typing", mapOf("senderId" to data["senderId"].asInt()))
    })
    server.io.addEventListener("message_delivered", Map::class.java, DataListener { _, data, _ ->
        val id = data["messageId"].asInt()?.toLong() ?: return@DataListener
        val msg = CHAT.messages.find { it["id"] == id } ?: return@DataListener
        if (msg["status"] == "SENT") msg["status"] = "DELIVERED"
        server.emitTo(msg["senderId"] as Int, "message_delivered", mapOf("messageId" to id))
    })
    server.io.addEventListener("check_user_status", Map::class.java, DataListener { client, data, _ ->
        val id = data["userId"].asInt() ?: return@DataListener
        client.sendEvent("user_status", mapOf("userId" to id, "status" to if (state.isOnline(id)) "online" else "offline"))
    })
}
