// Stand-in for the app's backend: account endpoints (notifications inbox, invitations, profile edit, file upload).
package com.velvirex.stub

import io.netty.handler.codec.http.multipart.Attribute
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory
import io.netty.handler.codec.http.multipart.FileUpload
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder
import java.util.UUID

fun registerAccount(server: StandInServer, state: State) {
    server.get("notifications/user/(\\d+)") { r ->
        val userId = r.group(1).toInt()
        if (state.user(userId) == null) fail("User not found")
        else ok(state.notifications.filter { it["user_id"] == userId }.sortedByDescending { it["id"] as Int })
    }
    server.post("invitations/respond") { r ->
        val sender = state.user(r.body["senderId"].asInt()) ?: return@post fail("User not found")
        val receiver = state.user(r.body["receiverId"].asInt()) ?: return@post fail("User not found")
        val status = r.body["status"].asText() ?: return@post fail("status is required")
        val invite = state.notifications.lastOrNull {
            it["user_id"] == receiver.id && it["notification_type"] == "friend_request" && it["related_id"] == sender.id
        } ?: return@post fail("Invitation not found")
        invite["is_read"] = true
        invite["status"] = status
        if (status == "accepted") {
            state.notify(sender.id, "friend_accept", "Friend request accepted",
                "${receiver.fullName} accepted your friend request", receiver.id, """{"route":"social"}""")
        }
        ok(message = if (status == "accepted") "Invitation accepted" else "Invitation declined")
    }
    server.put("users/profile") { r ->
        val b = r.body
        val user = state.user(b["user_id"].asInt()) ?: server.tokenUser(r) ?: return@put fail("User not found")
        // Keys the app leaves unset arrive as null and keep their value.
        b["full_name"].asText()?.let { user.fullName = it }
        b["email"].asText()?.let { user.email = it }
        b["date_of_birth"].asText()?.let { user.dateOfBirth = it }
        b["profile_for"].asText()?.let { user.profileFor = it }
        b["gender"].asText()?.let { user.gender = it }
        b["mother_tongue"].asText()?.let { user.motherTongue = it }
        b["bio"].asText()?.let { user.bio = it }
        b["address"].asText()?.let { user.address = it }
        b["profile_image"].asText()?.let { user.profileImage = it }
        b["cover_image"].asText()?.let { user.coverImage = it }
        ok(user.toJson(), "Profile updated")
    }
    // Multipart: parts userId, type and file. Not enveloped: {success, message, url, path, filename}.
    server.post("upload") { r ->
        val decoder = HttpPostRequestDecoder(DefaultHttpDataFactory(false), r.raw)
        try {
            val parts = decoder.bodyHttpDatas
            val fields = parts.filterIsInstance<Attribute>().associate { it.name to it.value }
            val file = parts.filterIsInstance<FileUpload>().firstOrNull { it.name == "file" }
                ?: return@post json(400, mapOf("success" to false, "message" to "file is required"))
            val type = (r.q("type") ?: fields["type"] ?: "misc").filter { it.isLetterOrDigit() || it == '_' }
            val ext = file.filename.substringAfterLast('.', "jpg").filter { it.isLetterOrDigit() }
            val name = "${fields["userId"] ?: "0"}_${UUID.randomUUID().toString().take(8)}.$ext"
            val path = server.putUpload("$type/$name", file.get())
            json(200, mapOf("success" to true, "message" to "File uploaded", "url" to path, "path" to path.removePrefix("/"), "filename" to name))
        } finally {
            decoder.destroy()
        }
    }
}
