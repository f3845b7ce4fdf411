/*
 * Runs the in-call screen for both caller and callee. onCreate records the room in CallManager and
 * listens for a local END_CALL_SIGNAL broadcast and the socket events end_call_signal and
 * call_ended. It also starts the foreground service, and starts the call through CallViewModel
 * once the microphone (and, for video, camera) permission request is settled. The Compose content
 * watches callState, and when it becomes "ended", onCallEnded releases Telecom, CallManager and
 * the service, opens CallEndedActivity and finishes. The finished flag keeps that release to one
 * run, whether the end comes from the UI or from onDestroy.
 */
package com.velvirex.userapp.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telecom.DisconnectCause
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.velvirex.userapp.services.CallForegroundService
import com.velvirex.userapp.services.VoiceConnectionService
import com.velvirex.userapp.ui.home.AudioCallUI
import com.velvirex.userapp.ui.home.CallControlsOverlay
import com.velvirex.userapp.ui.home.CallViewModel
import com.velvirex.userapp.ui.home.WebRTCVideoView
import com.velvirex.userapp.utils.CallManager
import com.velvirex.userapp.utils.CallTypes
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.SocketManager
import io.socket.emitter.Emitter
import org.json.JSONObject

/**
 * The in-call screen. It hosts the call UI of ui/home/CallScreen.kt (AudioCallUI or the WebRTC
 * video views, with CallControlsOverlay) on CallViewModel, keeps CallForegroundService running
 * while the call lasts, and ends the call on hang-up, a remote end_call_signal/call_ended, or a
 * Telecom disconnect. Extras: room_id, receiver_id, receiver_type, is_caller, call_type,
 * display_name, display_image, is_accepted.
 */
class ActiveCallActivity : ComponentActivity() {

    /**
     * The view model survives configuration changes, so the call state outlives a recreated
     * activity.
     */
    private val viewModel: CallViewModel by viewModels()

    private var roomId = ""
    private var displayName: String? = null
    private var displayImage: String? = null
    /**
     * Set once the call has been torn down, by onCallEnded or by onDestroy, so releaseCall does
     * not run a second time.
     */
    private var finished = false

    /**
     * The callback ignores which permissions were granted and always calls startCall.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { startCall() }

    // Telecom disconnected the call (VoiceConnectionService.onDisconnect).
    private val endCallReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The "ended" check keeps endCall from running twice when both Telecom and the socket
            // report the end.
            if (viewModel.callState != "ended") viewModel.endCall()
        }
    }

    // The other side hung up.
    private val remoteEndListener = Emitter.Listener { args ->
        val data = args.firstOrNull() as? JSONObject
        // An event without a roomId counts as this call's. One naming another room is ignored; for
        // example, "r2" arriving while this screen holds "r1" does nothing.
        val endedRoom = data?.optString("roomId").orEmpty()
        if (endedRoom.isNotEmpty() && endedRoom != roomId) return@Listener
        // Socket callbacks arrive off the main thread, so the view model is changed on the UI
        // thread.
        runOnUiThread { if (viewModel.callState != "ended") viewModel.endCall() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This backs isActive() and is set first, so it already holds during the rest of setup.
        active = true
        // On API 27 and up, the lock-screen behaviour comes from these calls. Older versions get
        // only keep-screen-on here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        roomId = intent.getStringExtra("room_id") ?: ""
        displayName = intent.getStringExtra("display_name")
        displayImage = intent.getStringExtra("display_image")
        val callType = intent.getStringExtra("call_type") ?: "audio"

        // An empty room id is not registered with CallManager.
        if (roomId.isNotEmpty()) CallManager.setActiveCall(roomId)
        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps do not reach this receiver.
        ContextCompat.registerReceiver(
            this, endCallReceiver, IntentFilter("com.velvirex.END_CALL_SIGNAL"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        SocketManager.getInstance().on("end_call_signal", remoteEndListener)
        SocketManager.getInstance().on("call_ended", remoteEndListener)

        val service = Intent(this, CallForegroundService::class.java).apply {
            putExtra("display_name", displayName)
            putExtra("call_type", callType)
        }
        // If starting the foreground service throws, the error is logged and the call continues
        // without it.
        try {
            ContextCompat.startForegroundService(this, service)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Failed to start CallForegroundService", e)
        }

        // RECORD_AUDIO is always needed, and CAMERA only for "video". Only permissions not yet
        // granted go to the launcher, and if none are missing the call starts at once.
        val needed = mutableListOf(Manifest.permission.RECORD_AUDIO)
        if (callType == "video") needed.add(Manifest.permission.CAMERA)
        val missing = needed.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) startCall() else permissionLauncher.launch(missing.toTypedArray())

        // An empty full URL becomes null, so AudioCallUI gets no image.
        val image = ChatUtils.getFullMediaUrl(displayImage, "uploads/profile/").ifEmpty { null }
        setContent {
            val remoteTrack by viewModel.remoteVideoTrack.collectAsState()
            val localTrack by viewModel.localVideoTrack.collectAsState()
            Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                // The layout follows the view model's callType, not the call_type extra read
                // above.
                if (viewModel.callType == "video") {
                    WebRTCVideoView(remoteTrack, viewModel, modifier = Modifier.fillMaxSize())
                    WebRTCVideoView(
                        localTrack, viewModel, isLocal = true,
                        modifier = Modifier.align(Alignment.TopEnd).padding(top = 48.dp, end = 16.dp).size(width = 110.dp, height = 160.dp)
                    )
                } else {
                    // For audio calls, the status shows the running duration once connected and a
                    // fixed label otherwise. Any other state, such as "initializing", shows
                    // "Connecting...".
                    val status = when (viewModel.callState) {
                        "connected" -> viewModel.callDuration
                        "ringing" -> "Ringing..."
                        "calling" -> "Calling..."
                        "ended" -> "Call Ended"
                        else -> "Connecting..."
                    }
                    AudioCallUI(displayName, image, status)
                }
                CallControlsOverlay(viewModel, onEndCall = { viewModel.endCall() })
            }
            // LaunchedEffect(Unit) runs onCallEnded once while this branch stays composed. The
            // finished flag stops a second teardown if it runs again after recreation.
            if (viewModel.callState == "ended") {
                LaunchedEffect(Unit) { onCallEnded() }
            }
        }
    }

    private fun startCall() {
        // The view model outlives a configuration change, so the call is started only once.
        if (viewModel.callState != "initializing") return
        // Both flags default to false, so a missing extra is treated as the callee side.
        val isCaller = intent.getBooleanExtra("is_caller", false)
        val isAccepted = intent.getBooleanExtra("is_accepted", false)
        viewModel.initCall(
            roomId,
            intent.getStringExtra("receiver_id") ?: "",
            CallTypes.canonical(intent.getStringExtra("receiver_type")),
            // A caller whose call was already accepted does not wait for "accepted" again.
            isCaller && !isAccepted,
            intent.getStringExtra("call_type") ?: "audio"
        )
    }

    private fun onCallEnded() {
        // The flag is checked and set before anything else, so a repeated effect or a later
        // onDestroy does not release twice.
        if (finished) return
        finished = true
        releaseCall()
        // The raw image path is passed on, and CallEndedActivity builds the full URL itself.
        startActivity(Intent(this, CallEndedActivity::class.java).apply {
            putExtra("name", displayName)
            putExtra("image", displayImage)
            putExtra("status", "Call Ended")
        })
        finish()
    }

    /** Ends the Telecom connection, clears CallManager and stops the ongoing-call notification. */
    private fun releaseCall() {
        // The connection is disconnected with cause LOCAL and destroyed, then the static reference
        // is cleared so it is not reused.
        VoiceConnectionService.currentConnection?.let {
            it.setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
            it.destroy()
        }
        VoiceConnectionService.currentConnection = null
        CallManager.clearActiveCall()
        try {
            // Stopping is requested by sending ACTION_STOP to the service through startService.
            startService(Intent(this, CallForegroundService::class.java).setAction(CallForegroundService.ACTION_STOP))
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Failed to stop CallForegroundService", e)
        }
    }

    override fun onDestroy() {
        active = false
        // Leaving the screen for good (e.g. Back) hangs up; a configuration change does not.
        if (isFinishing && !finished) {
            finished = true
            if (viewModel.callState != "ended") viewModel.endCall()
            releaseCall()
        }
        // unregisterReceiver throws if the receiver is not registered, and that exception is
        // swallowed.
        try { unregisterReceiver(endCallReceiver) } catch (e: Exception) { }
        // Only this activity's listener is removed from the shared socket, so other handlers for
        // the same events stay attached.
        SocketManager.getInstance().off("end_call_signal", remoteEndListener)
        SocketManager.getInstance().off("call_ended", remoteEndListener)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "ActiveCall"

        @Volatile
        private var active = false

        /** True while the in-call screen exists, so a late Telecom reject does not end the call. */
        @JvmStatic
        fun isActive(): Boolean = active
    }
}
