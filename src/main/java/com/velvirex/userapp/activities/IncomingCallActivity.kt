/*
 * Drives the ringing screen until the call is answered, declined or cancelled by the caller.
 * onCreate reads the extras and answers at once for ACTION_ANSWER. Otherwise it registers for the
 * silence and cancel broadcasts and the socket end events, starts the default ringtone, and shows
 * the two buttons. answer, reject and onCallerCancelled each check and set handled first, so only
 * the first of them acts. Each of them stops the ringtone and finishes the screen.
 */
package com.velvirex.userapp.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.telecom.DisconnectCause
import android.util.Log
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.velvirex.userapp.services.VoiceConnectionService
import com.velvirex.userapp.ui.home.AudioCallUI
import com.velvirex.userapp.utils.CallManager
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.IncomingCallRouter
import com.velvirex.userapp.utils.SocketManager
import io.socket.emitter.Emitter
import org.json.JSONObject

/**
 * Ringing screen for an incoming call (extras room_id, call_type, caller_name, caller_id/senderId,
 * caller_type/senderType, caller_image). Answering sends call_response "accepted" and opens
 * ActiveCallActivity; declining sends "rejected". The action ANSWER_CALL (answered from the
 * system UI) answers at once.
 */
class IncomingCallActivity : ComponentActivity() {

    /**
     * These are defaults for missing extras. readExtras keeps the earlier value instead of
     * clearing it.
     */
    private var roomId = ""
    private var callType = "audio"
    private var callerId = ""
    private var callerType: String? = null
    private var callerName: String? = null
    private var callerImage: String? = null

    private var ringtone: Ringtone? = null
    /**
     * Set once the call has been answered, declined or cancelled, after which later taps and
     * events are ignored.
     */
    private var handled = false

    private val callReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // SILENCE_RINGER only stops the sound and leaves the screen up. CALL_CANCELLED closes
            // the screen, but only for a matching room_id.
            when (intent.action) {
                "com.velvirex.SILENCE_RINGER" -> stopRinging()
                "com.velvirex.CALL_CANCELLED" -> if (intent.getStringExtra("room_id") == roomId) {
                    stopRinging()
                    finish()
                }
            }
        }
    }

    // The caller hung up before the call was answered.
    private val callerCancelledListener = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject
        // An event without a roomId counts as this call's, and one naming another room is ignored.
        val endedRoom = data?.optString("roomId").orEmpty()
        if (endedRoom.isNotEmpty() && endedRoom != roomId) return@Listener
        // Runs on the UI thread because the socket calls back on its own thread.
        runOnUiThread { onCallerCancelled() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        // The window flags are added on every version, alongside the API 27 calls above.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        readExtras(intent)
        // An answer from the system UI skips the receivers, the ringtone and the UI. answer()
        // starts the active call and finishes this screen.
        if (intent.action == ACTION_ANSWER) {
            answer()
            return
        }

        val filter = IntentFilter().apply {
            addAction("com.velvirex.SILENCE_RINGER")
            addAction("com.velvirex.CALL_CANCELLED")
        }
        ContextCompat.registerReceiver(this, callReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        SocketManager.getInstance().on("call_ended", callerCancelledListener)
        SocketManager.getInstance().on("end_call_signal", callerCancelledListener)
        startRinging()

        val image = ChatUtils.getFullMediaUrl(callerImage, "uploads/profile/").ifEmpty { null }
        val status = if (callType == "video") "Incoming video call" else "Incoming voice call"
        setContent {
            Box(modifier = Modifier.fillMaxSize()) {
                AudioCallUI(displayName = callerName, displayImage = image, status = status)
                Row(
                    modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(bottom = 64.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    IconButton(
                        onClick = { reject() },
                        modifier = Modifier.size(72.dp).background(Color(0xFFEF4444), CircleShape)
                    ) {
                        Icon(Icons.Default.CallEnd, contentDescription = "Decline", tint = Color.White)
                    }
                    IconButton(
                        onClick = { answer() },
                        modifier = Modifier.size(72.dp).background(Color(0xFF10B981), CircleShape)
                    ) {
                        Icon(Icons.Default.Call, contentDescription = "Answer", tint = Color.White)
                    }
                }
            }
        }
    }

    /**
     * When the running screen gets a new intent, only an answer action is acted on, and any other
     * intent just replaces getIntent().
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.action == ACTION_ANSWER) {
            readExtras(intent)
            answer()
        }
    }

    private fun readExtras(intent: Intent) {
        roomId = intent.getStringExtra("room_id") ?: roomId
        callType = intent.getStringExtra("call_type") ?: callType
        // The caller id prefers caller_id, then senderId, then the earlier value, and the caller
        // type is chosen the same way.
        callerId = intent.getStringExtra("caller_id") ?: intent.getStringExtra("senderId") ?: callerId
        callerType = intent.getStringExtra("caller_type") ?: intent.getStringExtra("senderType") ?: callerType
        callerName = intent.getStringExtra("caller_name") ?: callerName
        callerImage = intent.getStringExtra("caller_image") ?: callerImage
    }

    private fun answer() {
        if (handled) return
        handled = true
        stopRinging()
        Log.d(TAG, "Answering call room=$roomId")
        // If there is a Telecom connection, it is marked active before "accepted" is sent to the
        // caller.
        VoiceConnectionService.currentConnection?.setActive()
        CallManager.setActiveCall(roomId)
        IncomingCallRouter.respond(this, roomId, callerId, callerType, "accepted")

        val active = Intent(this, ActiveCallActivity::class.java).apply {
            putExtra("room_id", roomId)
            putExtra("receiver_id", callerId)
            // A null caller type is sent as "user".
            putExtra("receiver_type", callerType ?: "user")
            putExtra("is_caller", false)
            putExtra("call_type", callType)
            putExtra("display_name", callerName)
            putExtra("display_image", callerImage)
            // With is_caller false and is_accepted true, ActiveCallActivity passes false for
            // isCaller && !isAccepted to initCall.
            putExtra("is_accepted", true)
            // CLEAR_TOP with SINGLE_TOP reuses an ActiveCallActivity already in the task instead
            // of stacking a new one.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(active)
        finish()
    }

    private fun reject() {
        if (handled) return
        handled = true
        stopRinging()
        Log.d(TAG, "Rejecting call room=$roomId")
        val connection = VoiceConnectionService.currentConnection
        if (connection != null) {
            // The Telecom connection sends call_response "rejected" and clears the call.
            connection.onReject()
        } else {
            // Without a Telecom connection, "rejected" is sent directly and the active call is
            // cleared here.
            IncomingCallRouter.respond(this, roomId, callerId, callerType, "rejected")
            CallManager.clearActiveCall()
        }
        finish()
    }

    private fun onCallerCancelled() {
        if (handled) return
        handled = true
        stopRinging()
        // The connection is marked disconnected with cause MISSED, then destroyed, and the static
        // reference is cleared.
        VoiceConnectionService.currentConnection?.let {
            it.setDisconnected(DisconnectCause(DisconnectCause.MISSED))
            it.destroy()
        }
        VoiceConnectionService.currentConnection = null
        CallManager.clearActiveCall()
        finish()
    }

    private fun startRinging() {
        try {
            // getRingtone may return null, which leaves ringtone null. Any exception is logged,
            // and the screen stays up without sound.
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))?.apply {
                // Looping needs API 28, so on older versions the ringtone plays once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isLooping = true
                play()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Ringtone failed", e)
        }
    }

    private fun stopRinging() {
        // Clearing the field makes a second call do nothing.
        ringtone?.stop()
        ringtone = null
    }

    override fun onDestroy() {
        stopRinging()
        // Unregistering throws when onCreate returned early for ACTION_ANSWER without registering,
        // and that exception is ignored.
        try { unregisterReceiver(callReceiver) } catch (e: Exception) { }
        SocketManager.getInstance().off("call_ended", callerCancelledListener)
        SocketManager.getInstance().off("end_call_signal", callerCancelledListener)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "IncomingCall"
        /**
         * This action is checked both on the launching intent and in onNewIntent.
         */
        private const val ACTION_ANSWER = "ANSWER_CALL"
    }
}
