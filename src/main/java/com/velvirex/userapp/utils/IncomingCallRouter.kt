package com.velvirex.userapp.utils

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import com.velvirex.userapp.activities.IncomingCallActivity
import com.velvirex.userapp.services.VoiceConnectionService
import io.socket.emitter.Emitter
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Turns the `incoming_call` socket event into a Telecom incoming call on the self-managed
 * account `VAST_VOIP_ACCOUNT` that VelvirexApplication registers. VoiceConnectionService then
 * shows IncomingCallActivity. Each room rings only once.
 */
object IncomingCallRouter {
    private const val TAG = "IncomingCallRouter"
    private const val EVENT_INCOMING_CALL = "incoming_call"
    private const val ACCOUNT_ID = "VAST_VOIP_ACCOUNT"

    private var app: Application? = null
    private val handledRooms: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    private val incomingCallListener = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject ?: return@Listener
        onIncomingCall(data)
    }

    fun init(app: Application) {
        this.app = app
        SocketManager.getInstance().on(EVENT_INCOMING_CALL, incomingCallListener)
        // updateUrl can replace the socket, so the listener is attached again on every connect. Unconfined, the
        // collector sees each change as it is made: a replaced socket's false and the new one's true are not merged.
        CoroutineScope(SupervisorJob() + Dispatchers.Unconfined).launch {
            SocketManager.getInstance().connectionState.collect { connected ->
                if (connected) SocketManager.getInstance().on(EVENT_INCOMING_CALL, incomingCallListener)
            }
        }
    }

    /** A handled room does not ring again, whether it was routed here or set active by a call screen. */
    fun markRoomHandled(roomId: String) {
        handledRooms.add(roomId)
    }

    private fun onIncomingCall(data: JSONObject) {
        val context = app ?: return
        val roomId = data.firstOf("roomId", "room_id") ?: return
        val callType = data.firstOf("callType", "call_type") ?: "audio"
        val callerId = data.firstOf("callerId", "caller_id", "senderId") ?: ""
        val callerType = CallTypes.canonical(data.firstOf("callerType", "caller_type", "senderType"))
        val callerName = data.firstOf("callerName", "caller_name", "senderName") ?: "Incoming Call"
        val callerImage = data.firstOf("callerImage", "caller_image")

        if (!handledRooms.add(roomId)) {
            Log.d(TAG, "Room $roomId already handled, not ringing again")
            return
        }
        Log.d(TAG, "Incoming $callType call from $callerName ($callerId) room=$roomId")

        val extras = Bundle().apply {
            putString("room_id", roomId)
            putString("call_type", callType)
            putString("caller_name", callerName)
            putString("caller_id", callerId)
            putString("caller_type", callerType)
            putString("caller_image", callerImage)
            putParcelable(
                TelecomManager.EXTRA_INCOMING_CALL_ADDRESS,
                Uri.fromParts(PhoneAccount.SCHEME_SIP, callerName, null)
            )
        }
        try {
            val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            val handle = PhoneAccountHandle(ComponentName(context, VoiceConnectionService::class.java), ACCOUNT_ID)
            telecomManager.addNewIncomingCall(handle, extras)
            respond(context, roomId, callerId, callerType, "ringing")
        } catch (e: Exception) {
            // Telecom refused the call (for example the account is not registered), so the
            // incoming screen is opened directly.
            Log.e(TAG, "addNewIncomingCall failed, opening IncomingCallActivity directly", e)
            val ui = Intent(context, IncomingCallActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtras(extras)
            }
            context.startActivity(ui)
            respond(context, roomId, callerId, callerType, "ringing")
        }
    }

    /**
     * Sends `call_response` {from, to, status, roomId} to the caller, the same shape
     * VoiceConnectionService uses for a rejection.
     */
    fun respond(context: Context, roomId: String, callerId: String, callerType: String?, status: String) {
        try {
            val uid = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("user_id", 0)
            if (uid == 0 || roomId.isEmpty()) return
            val resp = JSONObject().apply {
                put("from", JSONObject().apply {
                    put("id", uid.toString())
                    put("type", "user")
                })
                put("to", JSONObject().apply {
                    put("id", callerId)
                    put("type", callerType ?: "user")
                })
                put("status", status)
                put("roomId", roomId)
            }
            if (!SocketManager.getInstance().isConnected) {
                SocketManager.getInstance().connect(uid.toString())
            }
            SocketManager.getInstance().emit("call_response", resp)
            Log.d(TAG, "Sent call_response $status for room=$roomId")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send call_response $status", e)
        }
    }

    private fun JSONObject.firstOf(vararg keys: String): String? =
        keys.firstNotNullOfOrNull { key -> optString(key).takeIf { has(key) && !isNull(key) && it.isNotBlank() } }
}
