/*
 * Drives one audio or video call: initCall stores the peer and room, registers socket handlers,
 * then starts local media and the peer connection through WebRTCClient. Incoming "webrtc_signal"
 * messages become remote descriptions or ICE candidates. SDP and candidates produced locally come
 * back through the WebRTCListener callbacks and are emitted with the receiver and room attached.
 * Compose state holds the call status, the toggles and a mm:ss timer, and two StateFlows expose
 * the local and remote video tracks. The caller stays in "calling" until an "accepted" status for
 * its room; the callee goes straight to "connected" and reports media_ready.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.utils.SocketManager
import com.velvirex.userapp.utils.WebRTCClient
import io.socket.emitter.Emitter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

class CallViewModel(application: Application) : AndroidViewModel(application), WebRTCClient.WebRTCListener {
    private val TAG = "CallViewModel"
    /**
     * One EGL base per view model, handed to the WebRTCClient and exposed through getEglContext;
     * onCleared releases it.
     */
    private val eglBase = EglBase.create()
    /**
     * Null before initCall and after endCall, so every use goes through a safe call.
     */
    private var webRTCClient: WebRTCClient? = null

    // Call States
    var callState by mutableStateOf("initializing")
    var callType by mutableStateOf("audio")
    var isMuted by mutableStateOf(false)
    var isVideoEnabled by mutableStateOf(true)
    var isSpeakerOn by mutableStateOf(false)
    var callDuration by mutableStateOf("00:00")
    
    private val _localVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val localVideoTrack: StateFlow<VideoTrack?> = _localVideoTrack
    
    private val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack

    private var roomId = ""
    private var receiverId = ""
    private var receiverType = ""
    private var isCaller = false
    /**
     * elapsedRealtime at the last startTimer call; 0 until the timer first starts.
     */
    private var startTime = 0L
    // This view model's socket listeners, by event, so that onCleared can remove them.
    private val socketListeners = mutableMapOf<String, Emitter.Listener>()

    fun getEglContext() = eglBase.eglBaseContext

    /**
     * Must run before the other call actions. A video call starts with video and speaker on, an
     * audio call with both off. Each call creates a new client, and listen replaces earlier socket
     * handlers so events are not handled twice.
     */
    fun initCall(roomId: String, receiverId: String, receiverType: String, isCaller: Boolean, callType: String) {
        this.roomId = roomId
        this.receiverId = receiverId
        this.receiverType = receiverType
        this.isCaller = isCaller
        this.callType = callType
        this.isVideoEnabled = callType == "video"
        // For video calls, start with speaker ON (hands-free)
        this.isSpeakerOn = callType == "video"

        webRTCClient = WebRTCClient(getApplication(), eglBase, this)
        
        // Handlers are registered before the engine starts, so signals produced once media is
        // running already have a listener.
        viewModelScope.launch {
            setupSignaling()
            startEngine()
        }
    }

    private fun setupSignaling() {
        listen("webrtc_signal") { args ->
            val data = args[0] as JSONObject
            val signal = data.getJSONObject("signal")
            handleSignal(signal)
        }
        
        listen("call_status_update") { args ->
            val data = args[0] as JSONObject
            val status = data.getString("status")
            // Updates for other rooms are ignored. State changes are launched on viewModelScope,
            // which moves the Compose state writes onto the main thread.
            if (data.getString("roomId") == roomId) {
                viewModelScope.launch {
                    when (status) {
                        "accepted" -> {
                            callState = "connected"
                            // The caller's timer starts only here, once the other side accepts.
                            startTimer()
                        }
                        "rejected", "busy" -> endCall()
                        "ringing" -> callState = "ringing"
                    }
                }
            }
        }
    }

    /** Registers [listener] for [event] in place of this view model's earlier one. */
    private fun listen(event: String, listener: Emitter.Listener) {
        // put returns the handler previously stored for this event, which is unregistered before
        // the new one is added.
        socketListeners.put(event, listener)?.let { SocketManager.getInstance().off(event, it) }
        SocketManager.getInstance().on(event, listener)
    }

    private fun startEngine() {
        // Local media is started before the peer connection is initialised.
        webRTCClient?.apply {
            startLocalStream(callType == "video")
            initPeerConnection(callType == "video")
            
            if (isCaller) {
                callState = "calling"
            } else {
                // The receiving side counts as connected at once and tells the server, through
                // call_response, that its media is ready.
                callState = "connected"
                startTimer()
                sendMediaReady()
            }
        }
    }

    private fun handleSignal(signal: JSONObject) {
        val type = signal.getString("type")
        // Unknown types are ignored. The sdp text is wrapped in the description type that matches
        // the message.
        when (type) {
            "offer" -> {
                webRTCClient?.setRemoteDescription(SessionDescription(
                    SessionDescription.Type.OFFER,
                    signal.getString("sdp")
                ))
            }
            "answer" -> {
                webRTCClient?.setRemoteDescription(SessionDescription(
                    SessionDescription.Type.ANSWER,
                    signal.getString("sdp")
                ))
            }
            "candidate" -> {
                webRTCClient?.addIceCandidate(IceCandidate(
                    signal.getString("sdpMid"),
                    signal.getInt("sdpMLineIndex"),
                    signal.getString("candidate")
                ))
            }
        }
    }

    private fun sendMediaReady() {
        val json = JSONObject().apply {
            put("status", "media_ready")
            put("roomId", roomId)
        }
        SocketManager.getInstance().emit("call_response", json)
    }

    /**
     * The loop ends at its next one-second check once callState leaves "connected". Example:
     * 125,000 ms elapsed gives seconds 125 % 60 = 5 and minutes 2, shown as "02:05". Minutes wrap
     * at 60, so hours never appear.
     */
    private fun startTimer() {
        startTime = SystemClock.elapsedRealtime()
        viewModelScope.launch {
            while (callState == "connected") {
                val elapsed = SystemClock.elapsedRealtime() - startTime
                val seconds = (elapsed / 1000) % 60
                val minutes = (elapsed / (1000 * 60)) % 60
                callDuration = String.format("%02d:%02d", minutes, seconds)
                delay(1000)
            }
        }
    }

    fun toggleMute() {
        isMuted = !isMuted
        // The client receives the enabled flag, which is the inverse of isMuted.
        webRTCClient?.setAudioEnabled(!isMuted)
    }

    fun toggleVideo() {
        isVideoEnabled = !isVideoEnabled
        webRTCClient?.setVideoEnabled(isVideoEnabled)
    }

    fun toggleSpeaker() {
        // Only the state flag changes here; this class does no audio routing.
        isSpeakerOn = !isSpeakerOn
    }

    fun switchCamera() {
        webRTCClient?.switchCamera(null)
    }

    fun endCall() {
        // Setting "ended" first stops the timer loop. Dropping the client makes later toggles and
        // signals no-ops, and the peer is told with the same to/roomId shape that sendSignal uses.
        callState = "ended"
        webRTCClient?.endCall()
        webRTCClient = null
        
        val endCallData = JSONObject().apply {
            put("to", JSONObject().apply {
                put("id", receiverId)
                put("type", receiverType)
            })
            put("roomId", roomId)
        }
        SocketManager.getInstance().emit("end_call_signal", endCallData)
    }

    // WebRTC Listener Impl
    override fun onLocalStreamReady(videoTrack: VideoTrack) {
        _localVideoTrack.value = videoTrack
    }

    override fun onRemoteStreamReady(videoTrack: VideoTrack) {
        _remoteVideoTrack.value = videoTrack
    }

    override fun onRemoteAudioReady() {
        Log.d(TAG, "Remote audio ready")
    }

    override fun onIceCandidate(candidate: IceCandidate) {
        val json = JSONObject().apply {
            put("type", "candidate")
            put("sdpMid", candidate.sdpMid)
            put("sdpMLineIndex", candidate.sdpMLineIndex)
            // These keys match the ones handleSignal reads when it builds an IceCandidate.
            put("candidate", candidate.sdp)
        }
        sendSignal(json)
    }

    override fun onSdpGenerated(sdp: SessionDescription) {
        val json = JSONObject().apply {
            // canonicalForm gives the lowercase type name, such as "offer" or "answer", which are
            // the strings handleSignal checks.
            put("type", sdp.type.canonicalForm())
            put("sdp", sdp.description)
        }
        sendSignal(json)
    }

    override fun onConnectionFailed() {
        Log.e(TAG, "Connection failed")
    }

    private fun sendSignal(signal: JSONObject) {
        // Every outgoing signal is addressed by receiver id and type and tagged with the room.
        val data = JSONObject().apply {
            put("to", JSONObject().apply {
                put("id", receiverId)
                put("type", receiverType)
            })
            put("signal", signal)
            put("roomId", roomId)
        }
        SocketManager.getInstance().emit("webrtc_signal", data)
    }

    override fun onCleared() {
        super.onCleared()
        // Only handlers registered through listen are removed; other socket handlers stay in
        // place.
        socketListeners.forEach { (event, listener) -> SocketManager.getInstance().off(event, listener) }
        eglBase.release()
        webRTCClient?.release()
    }
}
