package com.velvirex.userapp.services

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.velvirex.userapp.db.ChatRepository
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.utils.SocketManager
import io.socket.emitter.Emitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The socket's `new_message` handler for one-to-one chats: stores each incoming message in Room
 * (the inbox and an open chat read it from there), tells the server it was delivered, and shows a
 * chat notification unless that conversation is open on screen. Group messages are left to the
 * open group chat.
 */
object IncomingChatHandler {
    private const val TAG = "IncomingChatHandler"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private var appContext: Context? = null

    /** Partner id of the conversation on screen, or null; set by the open chat. */
    @Volatile
    var openChatPartnerId: Int? = null

    private val listener = Emitter.Listener { args ->
        val json = args.firstOrNull() as? JSONObject ?: return@Listener
        val context = appContext ?: return@Listener
        handle(context, json)
    }

    /** Registers the handler on the shared socket; calling it again only re-registers the same listener. */
    fun start(context: Context) {
        appContext = context.applicationContext
        SocketManager.getInstance().on("new_message", listener)
    }

    private fun handle(context: Context, json: JSONObject) {
        val groupId = json.optString("groupId")
        if (groupId.isNotBlank() && groupId != "null") return
        val msg = try {
            gson.fromJson(json.toString(), ChatMessage::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "Bad new_message", e)
            return
        } ?: return
        val me = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("user_id", 0)
        val sender = msg.senderId ?: return
        if (me == 0 || sender == me) return
        msg.isMine = false
        msg.status = ChatMessage.MessageStatus.DELIVERED
        scope.launch {
            ChatRepository(context).saveMessage(msg)
            msg.id?.let { id ->
                SocketManager.getInstance().emit(
                    "message_delivered",
                    JSONObject().put("messageId", id).put("senderId", sender).put("receiverId", me),
                )
            }
            if (openChatPartnerId != sender) {
                LocalNotificationService.showChatNotification(
                    context,
                    sender,
                    json.optString("senderName").ifBlank { "New message" },
                    if (msg.isCallLog) msg.callLogDisplayText() else msg.content.orEmpty(),
                    null,
                )
            }
        }
    }
}
