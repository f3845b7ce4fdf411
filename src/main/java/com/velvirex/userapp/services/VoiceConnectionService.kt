/*
 * Bridges Android Telecom to the app's call flow. Telecom asks this ConnectionService for incoming
 * or outgoing connections. Each one is built as a VoIPConnection that registers its room in
 * CallManager and is kept in currentConnection. The connection then turns Telecom callbacks
 * (answer, reject, disconnect, abort, hold, silence, audio route) into activity launches, app
 * broadcasts, or a socket reply to the caller. The companion fields are process-wide state:
 * currentConnection is set on creation and cleared on creation failure and rejection, while
 * userInitiatedDisconnect decides whether a Telecom disconnect ends the WebRTC session.
 */
package com.velvirex.userapp.services

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telecom.CallAudioState
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log

import com.velvirex.userapp.activities.ActiveCallActivity
import com.velvirex.userapp.activities.IncomingCallActivity
import com.velvirex.userapp.utils.CallManager
import com.velvirex.userapp.utils.SocketManager

import org.json.JSONObject

class VoiceConnectionService : ConnectionService() {

    companion object {
        /**
         * The connection created most recently. It is replaced on each new connection and set to
         * null when creation fails or the call is rejected.
         */
        @JvmField
        var currentConnection: VoIPConnection? = null
        
        // When true, onDisconnect always broadcasts END_CALL_SIGNAL, even if
        // a call is still in progress. When false, a Telecom disconnect during
        // an in-progress call does not tear down the WebRTC session.
        @JvmField
        var userInitiatedDisconnect = false
    }

    /**
     * Builds a ringing connection from the push extras. It uses room_id, call_type and caller_name
     * when present.
     */
    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest
    ): Connection {
        Log.d("VoiceConnService", "onCreateIncomingConnection: $request")

        val extras = request.extras
        // Register active call immediately — before Activity starts
        val rid = extras.getString("room_id")
        // With no room_id extra, CallManager is left untouched.
        if (rid != null) {
            CallManager.setActiveCall(rid)
        }

        val connection = VoIPConnection(request.extras)
        connection.setAddress(request.address, TelecomManager.PRESENTATION_ALLOWED)
        connection.setInitializing()
        
        // Telecom may ask for audio only even when call_type says video. In that case the state is
        // raised to RX|TX, which is bidirectional video. Any other requested state is kept as is.
        val requestedCaps = request.videoState
        val isVideo = extras.getString("call_type") == "video"
        connection.setVideoState(
            if (requestedCaps == android.telecom.VideoProfile.STATE_AUDIO_ONLY && isVideo) {
                android.telecom.VideoProfile.STATE_RX_ENABLED or android.telecom.VideoProfile.STATE_TX_ENABLED
            } else {
                requestedCaps
            }
        )
        // The same hold and mute capabilities are set for outgoing connections, so the system UI
        // can send onHold, onUnhold and mute for either direction.
        connection.setConnectionCapabilities(
            Connection.CAPABILITY_HOLD or
            Connection.CAPABILITY_SUPPORT_HOLD or
            Connection.CAPABILITY_MUTE
        )
        connection.setAudioModeIsVoip(true)
        // The name falls back to "Incoming Call" when caller_name is absent.
        connection.setCallerDisplayName(extras.getString("caller_name", "Incoming Call"), TelecomManager.PRESENTATION_ALLOWED)
        
        // Ringing is set last, after address, video state, capabilities and name are in place, and
        // the connection is published only then.
        connection.setRinging()
        currentConnection = connection
        return connection
    }

    /**
     * The outgoing path differs from the incoming one. It goes to dialing instead of ringing, uses
     * the requested video state unchanged, and sets no caller display name.
     */
    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest
    ): Connection {
        Log.d("VoiceConnService", "onCreateOutgoingConnection: $request")

        // Register active call immediately for outgoing calls too
        val rid = request.extras.getString("room_id")
        if (rid != null) {
            CallManager.setActiveCall(rid)
        }

        val connection = VoIPConnection(request.extras)
        connection.setAddress(request.address, TelecomManager.PRESENTATION_ALLOWED)
        connection.setInitializing()
        connection.setVideoState(request.videoState)
        connection.setDialing()
        connection.setConnectionCapabilities(
            Connection.CAPABILITY_HOLD or
            Connection.CAPABILITY_SUPPORT_HOLD or
            Connection.CAPABILITY_MUTE
        )
        connection.setAudioModeIsVoip(true)
        currentConnection = connection
        return connection
    }

    /**
     * On creation failure, the shared reference is cleared so no caller keeps a connection Telecom
     * never accepted.
     */
    override fun onCreateIncomingConnectionFailed(connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest?) {
        super.onCreateIncomingConnectionFailed(connectionManagerPhoneAccount, request)
        Log.e("VoiceConnService", "onCreateIncomingConnectionFailed")
        currentConnection = null
    }

    override fun onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest?) {
        super.onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount, request)
        Log.e("VoiceConnService", "onCreateOutgoingConnectionFailed")
        currentConnection = null
    }

    /**
     * Inner class, so it can use the service's context for broadcasts, activities and preferences.
     * It keeps the request extras so later callbacks can read room and caller details.
     */
    inner class VoIPConnection(private val callExtras: Bundle?) : Connection() {

        /**
         * Sends the new audio route and mute flag to the app by broadcast.
         */
        override fun onCallAudioStateChanged(state: CallAudioState) {
            Log.d("VoiceConnService", "onCallAudioStateChanged: Route=${state.route}, Muted=${state.isMuted}")
            val intent = Intent("com.velvirex.AUDIO_STATE_CHANGED").apply {
                putExtra("route", state.route)
                putExtra("isMuted", state.isMuted)
            }
            sendBroadcast(intent)
        }

        /**
         * Telecom calls this when the app must draw its own ringing screen. The incoming-call
         * activity is started with the original extras.
         */
        override fun onShowIncomingCallUi() {
            Log.d("VoiceConnService", "onShowIncomingCallUi: Native request to show incoming call UI")
            val ui = Intent(applicationContext, IncomingCallActivity::class.java).apply {
                // Flags for launching the activity from the service
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or 
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or 
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or 
                    Intent.FLAG_ACTIVITY_NO_USER_ACTION
                )
                // Pass the incoming call extras on
                callExtras?.let { putExtras(it) }
            }
            // A failed launch is only logged, so the connection keeps ringing without a screen.
            try {
                startActivity(ui)
            } catch (e: Exception) {
                Log.e("VoiceConnService", "Failed to start IncomingCallActivity from TelecomManager", e)
            }
        }

        /**
         * The connection becomes active before the activity starts. The ANSWER_CALL action tells
         * IncomingCallActivity the call was already accepted from the system UI.
         */
        override fun onAnswer() {
            Log.d("VoiceConnService", "onAnswer: Call accepted via System UI")
            setActive()
            val ui = Intent(applicationContext, IncomingCallActivity::class.java).apply {
                action = "ANSWER_CALL"
                callExtras?.let { putExtras(it) }
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            }
            startActivity(ui)
        }

        /**
         * Rejects from the system UI. A genuine rejection tears down the connection, tells the
         * caller over the socket, clears CallManager, broadcasts CALL_CANCELLED, and stops the
         * foreground service.
         */
        override fun onReject() {
            Log.d("VoiceConnService", "onReject: Call rejected via System UI")
            // A missing room_id becomes an empty string, which both the guard below and
            // emitRejectedResponse rely on.
            val roomId = callExtras?.getString("room_id") ?: ""

            // GUARD: If ActiveCallActivity is already running on WebRTC for this
            // room, treat this onReject as spurious. Ignore it —
            // do NOT notify the server, do NOT clear CallManager, just keep
            // the WebRTC session alive.
            if (ActiveCallActivity.isActive() &&
                (roomId.isEmpty() || CallManager.activeRoomId == roomId)
            ) {
                // An empty roomId also matches here. So with no room_id extra and
                // ActiveCallActivity running, the reject is always treated as spurious.
                Log.w("VoiceConnService", "Telecom reject ignored — WebRTC already accepted for $roomId")
                // Still need to tear down the ringing Telecom connection itself
                setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
                destroy()
                // The spurious path exits here, so no reply is sent and CallManager keeps its
                // active room.
                currentConnection = null
                return
            }

            // Real rejection
            setDisconnected(DisconnectCause(DisconnectCause.REJECTED))
            destroy()
            currentConnection = null

            // Caller id is read from caller_id, then senderId, and otherwise empty. Caller type
            // falls back from caller_type to senderType and may stay null.
            val callerId = callExtras?.getString("caller_id")
                ?: callExtras?.getString("senderId") ?: ""
            val callerType = callExtras?.getString("caller_type")
                ?: callExtras?.getString("senderType")

            // The reply is sent before CallManager is cleared and before the cancel broadcast.
            emitRejectedResponse(roomId, callerId, callerType)
            CallManager.clearActiveCall()

            val intent = Intent("com.velvirex.CALL_CANCELLED").apply {
                putExtra("room_id", roomId)
            }
            sendBroadcast(intent)

            // Stop the foreground service
            try {
                // STOP_CALL_SERVICE is delivered through startService. A failure here is logged
                // and does not undo the rejection above.
                val serviceIntent = Intent(applicationContext, CallForegroundService::class.java).apply {
                    action = "STOP_CALL_SERVICE"
                }
                startService(serviceIntent)
            } catch (e: Exception) {
                Log.e("VoiceConnService", "Failed to stop CallForegroundService on reject", e)
            }
        }

        /**
         * Sends a call_response with status "rejected" from the stored user to the caller. For
         * example, uid 42, caller "7" with a null type and room "r1" produce from {id "42", type
         * "user"}, to {id "7", type "user"}, roomId "r1".
         */
        private fun emitRejectedResponse(roomId: String, callerId: String, callerType: String?) {
            try {
                val prefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                // A stored user id of 0, or a missing one, skips the reply. So does an empty
                // roomId.
                val uid = prefs.getInt("user_id", 0)
                if (uid != 0 && roomId.isNotEmpty()) {
                    val resp = JSONObject()
                    val from = JSONObject()
                    from.put("id", uid.toString())
                    from.put("type", "user")
                    resp.put("from", from)
                    val to = JSONObject()
                    to.put("id", callerId)
                    to.put("type", callerType ?: "user")
                    resp.put("to", to)
                    resp.put("status", "rejected")
                    resp.put("roomId", roomId)
                    // The socket is connected with the user id if needed, and the emit follows at
                    // once.
                    if (!SocketManager.getInstance().isConnected) {
                        SocketManager.getInstance().connect(uid.toString())
                    }
                    SocketManager.getInstance().emit("call_response", resp)
                    Log.d("VoiceConnService", "Sent reject response via Socket for room=$roomId")
                }
            } catch (e: Exception) {
                Log.e("VoiceConnService", "Failed to send reject response", e)
            }
        }

        /**
         * Telecom-driven hang-up. The connection is always destroyed and the active room cleared,
         * but END_CALL_SIGNAL is sent only if the user ended the call or no call is in progress.
         */
        override fun onDisconnect() {
            Log.d("VoiceConnService", "onDisconnect: Call disconnected")
            // Broadcast END_CALL if the user ended the call or no call is in
            // progress. If Telecom hangs up during an in-progress call,
            // suppress the signal so the WebRTC session is not destroyed.
            val shouldSignalEnd = userInitiatedDisconnect || !CallManager.isCallInProgress
            // shouldSignalEnd is read above, before this clear, so the decision reflects the call
            // state as it was when Telecom called in.
            CallManager.clearActiveCall() // Clear the active room_id
            setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
            destroy()
            if (shouldSignalEnd) {
                sendBroadcast(Intent("com.velvirex.END_CALL_SIGNAL"))
            } else {
                Log.w("VoiceConnService", "Suppressing END_CALL broadcast for spurious Telecom disconnect")
            }
        }

        /**
         * Marks the connection as cancelled and destroys it. No broadcast is sent and CallManager
         * is left as it is.
         */
        override fun onAbort() {
            Log.d("VoiceConnService", "onAbort")
            setDisconnected(DisconnectCause(DisconnectCause.CANCELED))
            destroy()
        }

        /**
         * Only broadcasts the request; the connection state does not change.
         */
        override fun onSilence() {
            Log.d("VoiceConnService", "onSilence: System requested silence")
            // Ask the app to stop the ringer
            sendBroadcast(Intent("com.velvirex.SILENCE_RINGER"))
        }

        /**
         * The Telecom state moves to hold first, then the app is told through
         * CALL_HOLD_STATE_CHANGED with isHold true.
         */
        override fun onHold() {
            Log.d("VoiceConnService", "onHold: Call placed on hold by system")
            setOnHold()
            val intent = Intent("com.velvirex.CALL_HOLD_STATE_CHANGED").apply {
                putExtra("isHold", true)
            }
            sendBroadcast(intent)
        }

        /**
         * The connection returns to active, and the same broadcast carries isHold false.
         */
        override fun onUnhold() {
            Log.d("VoiceConnService", "onUnhold: Call resumed from hold by system")
            setActive()
            val intent = Intent("com.velvirex.CALL_HOLD_STATE_CHANGED").apply {
                putExtra("isHold", false)
            }
            sendBroadcast(intent)
        }
    }
}
