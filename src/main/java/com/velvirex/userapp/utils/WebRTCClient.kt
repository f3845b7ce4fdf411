/*
 * Wraps one WebRTC peer connection for voice and video calls: it builds the native factory with a
 * Java audio device module, captures microphone and camera into local tracks, negotiates SDP, and
 * swaps the outgoing video between camera and screen capture. A caller runs startLocalStream
 * before initPeerConnection so the local tracks exist to be attached, then drives createOffer or
 * setRemoteDescription and feeds remote candidates back through addIceCandidate. Remote candidates
 * are queued under the pendingCandidates lock until a remote description has been applied, then
 * drained in arrival order. Most engine callbacks are re-posted to the main looper before reaching
 * WebRTCListener, and an optional 100 ms stats poll turns audio levels into a 0..1 value for the
 * UI. endCall tears everything down once and cannot be undone, so a later initPeerConnection finds
 * no factory and reports onConnectionFailed; release also frees the audio device module.
 */
package com.velvirex.userapp.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.velvirex.userapp.R
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStats
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RtpTransceiver
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * One instance owns one factory for its whole life, created in init; the peer connection itself
 * can be torn down and rebuilt by initPeerConnection while the factory, local tracks and capturers
 * stay.
 */
class WebRTCClient(
    private val context: Context,
    private val eglBase: EglBase,
    private val listener: WebRTCListener
) {

    /**
     * Callbacks from the peer-connection and SDP observers are posted to the main looper;
     * onLocalStreamReady is called directly on the thread that ran startLocalStream, and
     * onConnectionFailed is called directly when initPeerConnection cannot create a connection.
     * onIceConnectionStateChanged and onScreenShareEnded have empty defaults, so implementers may
     * skip them.
     */
    interface WebRTCListener {
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceConnectionStateChanged(state: PeerConnection.IceConnectionState) {}
        fun onRemoteStreamReady(videoTrack: VideoTrack)
        fun onLocalStreamReady(videoTrack: VideoTrack)
        fun onSdpGenerated(sdp: SessionDescription)
        fun onScreenShareEnded() {}
        /**
         * Raised for ICE FAILED, for any offer, answer, local or remote description failure, and
         * for a failed connection creation, so it is the one failure path a caller has to watch.
         */
        fun onConnectionFailed()
        /**
         * Fired from both onAddStream and onTrack, after the remote audio track has been enabled
         * at full volume.
         */
        fun onRemoteAudioReady() 
    }

    companion object {
        private const val TAG = "[VoIP:Engine]"
    }

    /**
     * Null before initPeerConnection, after endCall and after a restartIce that threw; methods
     * that use it check for null and return without effect.
     */
    private var peerConnection: PeerConnection? = null
    /**
     * Created once during construction and disposed only by endCall; while it is null, track,
     * source and connection creation yield null instead of throwing.
     */
    private var factory: PeerConnectionFactory? = null
    /**
     * Created on the first startLocalStream and kept across connection rebuilds, so
     * initPeerConnection attaches the same track to each new connection.
     */
    private var localAudioTrack: AudioTrack? = null
    /**
     * Like the audio track, it survives connection rebuilds and is put back into the video sender
     * when screen sharing stops.
     */
    private var localVideoTrack: VideoTrack? = null
    
    // Video Capture Objects
    private var videoCapturer: VideoCapturer? = null
    /**
     * Feeds localVideoTrack from the camera capturer's observer; created with isScreencast false.
     */
    private var videoSource: VideoSource? = null
    /**
     * Owns the CaptureThread the camera delivers frames on; endCall disposes it after the capturer
     * has stopped and been disposed.
     */
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    
    // Screen Share Objects
    private var screenCapturer: VideoCapturer? = null
    /**
     * Created with isScreencast true and replaced on every start of screen sharing.
     */
    private var screenVideoSource: VideoSource? = null
    private var screenSurfaceTextureHelper: SurfaceTextureHelper? = null
    /**
     * The track swapped into the video sender while sharing; getScreenShareTrack exposes it to the
     * UI for rendering.
     */
    private var screenVideoTrack: VideoTrack? = null
    /**
     * True from a successful startScreenCaptureEx until stopScreenCapture or cleanup; while set,
     * changeQuality is ignored and a repeated start returns the existing track.
     */
    private var isScreenSharing = false
    /**
     * Also used to restart camera capture after screen sharing ends or fails, so it always
     * describes the camera format, never the screen one.
     */
    private var currentQuality = VideoQuality.MEDIUM
    /**
     * Set by initPeerConnection and read by createOffer and createAnswer to decide
     * OfferToReceiveVideo.
     */
    private var isVideoCallSession = true

    // Guarded by synchronized(pendingCandidates)
    private val pendingCandidates = mutableListOf<IceCandidate>()
    /**
     * False until setRemoteDescription succeeds; reset on every initPeerConnection, including a
     * soft restart, so candidates for the new session queue until the new remote description
     * lands.
     */
    private var isRemoteDescriptionSet = false

    // Lifecycle safety
    private var isDisposed = false

    // Handler for main thread callbacks
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * Kept so setAudioEnabled and setSpeakerphoneOn can reach the JavaAudioDeviceModule mute
     * controls, and so release can free it after endCall has disposed the factory.
     */
    private var audioDeviceModule: AudioDeviceModule? = null

    init {
        // Runs during construction, so PeerConnectionFactory.initialize is called each time a
        // client is built; the EglBase passed in is used by the decoder factory and both capture
        // helpers, so it has to stay valid while the client lives.
        initPeerConnectionFactory()
    }

    /**
     * Builds in a fixed order: global initialize first, then the audio device module, then the
     * codec factories, and last the factory that takes them all. Audio record and playback errors
     * are only logged, so a broken microphone or speaker never reaches the listener.
     */
    private fun initPeerConnectionFactory() {
        val initOptions = PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(initOptions)

        // Audio processing with hardware echo cancellation and noise suppression
        audioDeviceModule = JavaAudioDeviceModule.builder(context.applicationContext)
            .setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true)
            .setUseStereoInput(true)
            .setUseStereoOutput(true)
            .setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setAudioRecordErrorCallback(object : JavaAudioDeviceModule.AudioRecordErrorCallback {
                override fun onWebRtcAudioRecordInitError(message: String) { Log.e(TAG, "AudioRecord Init Error: $message") }
                override fun onWebRtcAudioRecordStartError(code: JavaAudioDeviceModule.AudioRecordStartErrorCode, message: String) { Log.e(TAG, "AudioRecord Start Error: $message") }
                override fun onWebRtcAudioRecordError(message: String) { Log.e(TAG, "AudioRecord Error: $message") }
            })
            .setAudioTrackErrorCallback(object : JavaAudioDeviceModule.AudioTrackErrorCallback {
                override fun onWebRtcAudioTrackInitError(message: String) { Log.e(TAG, "AudioTrack Init Error: $message") }
                override fun onWebRtcAudioTrackStartError(code: JavaAudioDeviceModule.AudioTrackStartErrorCode, message: String) { Log.e(TAG, "AudioTrack Start Error: $message") }
                override fun onWebRtcAudioTrackError(message: String) { Log.e(TAG, "AudioTrack Error: $message") }
            })
            .createAudioDeviceModule()

        // Encoding runs in software, while decoding goes through the default factory bound to the
        // shared EGL context.
        val encoderFactory = SoftwareVideoEncoderFactory()
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        factory = PeerConnectionFactory.builder()
            .setOptions(PeerConnectionFactory.Options())
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
    }

    /**
     * Creates the local audio track and, if requested, the local video track
     * with a quality chosen from the device specs.
     * @return whether the camera is reported as front-facing.
     */
    fun startLocalStream(isVideo: Boolean): Boolean {
        Log.d(TAG, "startLocalStream: isVideo=$isVideo")
        // Stays true when this call creates no new camera capturer, as on an audio-only start or a
        // repeated video start.
        var isFrontCamera = true
        
        // 1. Audio Processing
        if (localAudioTrack == null) {
            // Legacy constraint keys on the audio source requesting echo cancellation, gain
            // control, high-pass filtering and noise suppression on top of the hardware effects
            // set in initPeerConnectionFactory.
            val audioConstraints = MediaConstraints().apply {
                mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
                mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
                mandatory.add(MediaConstraints.KeyValuePair("googHighpassFilter", "true"))
                mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
            }
            // With a null factory both source and track stay null, and the method still returns
            // normally.
            val audioSource = factory?.createAudioSource(audioConstraints)
            localAudioTrack = factory?.createAudioTrack("ARDAMSa0", audioSource)
            localAudioTrack?.setEnabled(true)
            localAudioTrack?.setVolume(1.0)
            Log.d(TAG, "Local audio track created")
        }

        // 2. Adaptive Video Initialization
        if (isVideo && localVideoTrack == null) {
            // Determine initial quality based on device capabilities
            currentQuality = getInitialQuality()
            Log.i(TAG, "Initial Video Quality selected: ${currentQuality.name}")

            // Each piece is created only when absent, so startLocalStream(true) after an
            // audio-only start adds video without recreating audio.
            if (surfaceTextureHelper == null) {
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext)
            }
            
            if (videoSource == null) {
                videoSource = factory?.createVideoSource(false)
            }

            // Start capture at the selected resolution and fps
            if (videoCapturer == null) {
                // createVideoCapturer returns null when the device lists no cameras; the source
                // and track are still made below, but no frames reach them.
                videoCapturer = createVideoCapturer()
                val camVideoCapturer = videoCapturer as? CameraVideoCapturer
                if (camVideoCapturer != null) {
                    // Front-facing status is returned to the caller
                    isFrontCamera = isFrontFacing(camVideoCapturer)
                    // initialize has to run before startCapture; it wires the camera to the
                    // CaptureThread helper and to the source's capturer observer.
                    camVideoCapturer.initialize(surfaceTextureHelper, context.applicationContext, videoSource?.capturerObserver)
                    // Starts at the quality picked above, e.g. MEDIUM gives 320x240 at 25 fps.
                    camVideoCapturer.startCapture(currentQuality.width, currentQuality.height, currentQuality.fps)
                } else {
                    Log.e(TAG, "Failed to create video capturer")
                }
            }

            videoSource?.let {
                localVideoTrack = factory?.createVideoTrack("ARDAMSv0", it)
                localVideoTrack?.setEnabled(true)
                // Called directly on the calling thread, not posted to the main looper.
                localVideoTrack?.let { track -> listener.onLocalStreamReady(track) }
            }
        }
        return isFrontCamera
    }

    /**
     * Chooses video resolution and bitrate based on hardware specs.
     */
    private fun getInitialQuality(): VideoQuality {
        // If the service cannot be obtained, memoryInfo keeps totalMem 0 and the device is rated
        // LOW.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memoryInfo)
        
        // Convert total memory bytes to GB
        val totalRamGb = memoryInfo.totalMem / (1024 * 1024 * 1024)
        val cpuCores = Runtime.getRuntime().availableProcessors()

        Log.d(TAG, "Device Specs: RAM=${totalRamGb}GB, Cores=$cpuCores")

        // Both thresholds must hold: 8 GB with 6 cores gives MEDIUM, and 2 GB with 8 cores gives
        // LOW.
        return when {
            totalRamGb >= 6 && cpuCores >= 8 -> VideoQuality.HIGH
            totalRamGb >= 3 && cpuCores >= 4 -> VideoQuality.MEDIUM
            else -> VideoQuality.LOW
        }
    }

    /**
     * Changes the camera capture format and video bitrate during an active call,
     * without recreating the track.
     */
    fun changeQuality(quality: VideoQuality) {
        // Returns without touching currentQuality when there is no camera capturer or a share is
        // active, so a later resume uses the old camera format.
        if (currentQuality == quality) return
        if (videoCapturer == null) return
        if (isScreenSharing) return

        Log.i(TAG, "Changing Video Quality to: ${quality.name} (${quality.width}x${quality.height})")
        // Updated before the capture change is attempted, so a thrown exception still leaves the
        // new value recorded.
        currentQuality = quality

        // changeCaptureFormat adjusts resolution & fps on the fly
        try {
            val camVideoCapturer = videoCapturer as? CameraVideoCapturer
            // For a capturer that is not a camera the ?. skips the format change, but the bitrate
            // below is still applied.
            camVideoCapturer?.changeCaptureFormat(quality.width, quality.height, quality.fps)
            
            // Update RTP bitrate limits accordingly via sender parameters
            limitVideoBitrate(quality.bitrate)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to change resolution: ${e.message}")
        }
    }

    /**
     * Reports whether the device has a front-facing camera, which
     * createVideoCapturer prefers.
     */
    private fun isFrontFacing(capturer: CameraVideoCapturer?): Boolean {
        // Returns true if any camera the enumerator lists is front-facing; the capturer argument
        // is only checked for null.
        if (capturer == null) return true
        // Same enumerator choice as createVideoCapturer, so both methods see the same device list.
        val enumerator: CameraEnumerator = if (Camera2Enumerator.isSupported(context)) {
            Camera2Enumerator(context)
        } else {
            Camera1Enumerator(false)
        }
        for (deviceName in enumerator.deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                return true
            }
        }
        return false
    }

    /**
     * Only acts on a camera capturer; the handler receives the switch result, and the value
     * startLocalStream returned is not updated here.
     */
    fun switchCamera(handler: CameraVideoCapturer.CameraSwitchHandler?) {
        val camVideoCapturer = videoCapturer as? CameraVideoCapturer
        camVideoCapturer?.switchCamera(handler)
    }

    /**
     * Starts screen capture as a video track.
     */
    fun startScreenCapture(data: Intent): VideoTrack? = startScreenCaptureEx(data).first

    /**
     * @return Pair(track, needsRenegotiation).
     */
    fun startScreenCaptureEx(data: Intent): Pair<VideoTrack?, Boolean> {
        // A second start while sharing returns the current track and asks for no renegotiation.
        if (isScreenSharing) return Pair(screenVideoTrack, false)

        Log.i(TAG, "Starting Screen Capture")

        return try {
            try {
                // Camera capture is stopped, not disposed, so stopScreenCapture or the failure
                // path below can restart it at currentQuality.
                videoCapturer?.stopCapture()
            } catch (e: Exception) {
                Log.w(TAG, "stopCapture before screen share: ${e.message}")
            }

            // A helper left from an earlier share is disposed before a fresh ScreenCaptureThread
            // helper replaces it.
            screenSurfaceTextureHelper?.dispose()
            screenSurfaceTextureHelper = SurfaceTextureHelper.create(
                "ScreenCaptureThread",
                eglBase.eglBaseContext
            )

            // The Intent is the MediaProjection permission result the caller obtained.
            screenCapturer = ScreenCapturerAndroid(
                data,
                object : MediaProjection.Callback() {
                    // Invoked when the system ends the projection; stopScreenCapture is posted to
                    // the main looper rather than run inside the callback.
                    override fun onStop() {
                        Log.i(TAG, "Screen Capture stopped by system")
                        mainHandler.post {
                            stopScreenCapture()
                        }
                    }
                }
            )

            // isScreencast true lets the engine treat the source as screen content rather than
            // camera video.
            screenVideoSource?.dispose()
            screenVideoSource = factory?.createVideoSource(true)

            screenCapturer?.initialize(
                screenSurfaceTextureHelper,
                context.applicationContext,
                screenVideoSource?.capturerObserver
            )

            val metrics = context.resources.displayMetrics

            // Clamped and forced even: a 1080-pixel width becomes 960, a 721 width becomes 720,
            // and a 2400-pixel height becomes 1280.
            val width = metrics.widthPixels
                .coerceIn(360, 960)
                .let { it / 2 * 2 }

            val height = metrics.heightPixels
                .coerceIn(640, 1280)
                .let { it / 2 * 2 }

            // Fixed 15 fps, independent of currentQuality.
            val fps = 15

            screenCapturer?.startCapture(
                width,
                height,
                fps
            )

            // Drops a leftover screen track before a new one is created with the same id.
            screenVideoTrack?.let {
                try {
                    it.dispose()
                } catch (_: Exception) {
                }
                screenVideoTrack = null
            }
            screenVideoTrack = factory?.createVideoTrack("ARDAMSvs0", screenVideoSource)
            screenVideoTrack?.setEnabled(true)

            // Renegotiation is only reported to the caller, which then has to run createOffer
            // itself; onRenegotiationNeeded in the observer just logs.
            var needRenegotiation = false
            val pc = peerConnection
            if (pc != null) {
                var found = false
                var replaced = false
                // Senders without a track are skipped by the continue, so a pre-emptive video
                // transceiver that never got a camera track is not reused and the screen track is
                // added as a new sender instead.
                for (sender in pc.senders) {
                    val ktype = sender.track()?.kind() ?: continue
                    if (ktype == "video") {
                        // takeOwnership false keeps the camera track alive so stopScreenCapture
                        // can put it back; the boolean result marks whether the swap succeeded.
                        replaced = sender.setTrack(screenVideoTrack, false)
                        found = true
                        break
                    }
                }
                if (!found) {
                    // Adding a track creates a new sender and m-line, which reaches the remote
                    // side only through a new offer.
                    pc.addTrack(screenVideoTrack!!, listOf("ARDAMS"))
                    needRenegotiation = true
                } else if (replaced) {
                    needRenegotiation = true
                }
            }

            isScreenSharing = true

            try {
                // 1200 kbps cap for screen content, i.e. 1200000 bps per encoding; a failure here
                // is ignored and sharing continues without the cap.
                limitVideoBitrate(1200)
            } catch (_: Exception) {
            }

            // The sink only detaches itself on the first frame; the logged flag stops further
            // frames from posting more removals while the first one waits on the main looper.
            screenVideoTrack?.let { track ->
                // Detaches itself on the first delivered frame
                val firstFrameSink = object : VideoSink {
                    private var logged = false

                    override fun onFrame(frame: VideoFrame) {
                        if (logged) return
                        logged = true

                        mainHandler.post {
                            try {
                                track.removeSink(this)
                            } catch (_: Exception) {
                            }
                        }
                    }
                }
                try {
                    track.addSink(firstFrameSink)
                } catch (_: Exception) {
                }
            }

            Log.d(
                TAG,
                "Screen Sharing active " +
                        "needsRenegotiation=$needRenegotiation"
            )

            Pair(screenVideoTrack, needRenegotiation)

        } catch (e: Exception) {
            // On any exception every screen resource is released and the camera restarts at
            // currentQuality, so the call falls back to camera video; the pair (null, false) tells
            // the caller there is nothing to renegotiate.
            Log.e(TAG, "Failed to start screen capture: ${e.message}")

            cleanupScreenCaptureResources()

            try {
                videoCapturer?.startCapture(
                    currentQuality.width,
                    currentQuality.height,
                    currentQuality.fps
                )
            } catch (_: Exception) {
            }

            Pair(null, false)
        }
    }

    fun stopScreenCapture() {
        // Proceeds when either the flag or the capturer shows a share, so a half-started share is
        // also cleaned up.
        if (!isScreenSharing && screenCapturer == null) return

        Log.i(TAG, "Stopping Screen Capture. Reverting to camera.")

        // Captured before cleanupScreenCaptureResources resets isScreenSharing, so
        // onScreenShareEnded fires only when a share had really been active.
        val wasSharing = isScreenSharing
        
        // Re-attach camera track to the transceiver
        val pc = peerConnection
        if (pc != null) {
            // The sender is moved back to the camera track before cleanup disposes the screen
            // track, so it never keeps a disposed track; without a camera track localVideoTrack is
            // null and the sender is left empty.
            for (sender in pc.senders) {
                val tk = sender.track()?.kind()
                if (tk == "video" || 
                    sender.track()?.id() == screenVideoTrack?.id()) {
                    // This is the video sender -> switch back to camera
                    sender.setTrack(localVideoTrack, false)
                    // break out - only one video sender needed
                    break 
                }
            }
        }

        // Clean up screen capture resources thoroughly
        cleanupScreenCaptureResources()

        // Resume camera capture
        try {
            // Resumes at currentQuality, which changeQuality leaves alone while a share is active.
            videoCapturer?.startCapture(
                currentQuality.width,
                currentQuality.height,
                currentQuality.fps
            )
        } catch (e: Exception) {
            Log.w(TAG, "resume camera after screen share: ${e.message}")
        }
        isScreenSharing = false
        
        // Re-limit bitrate
        try {
            // Restores the camera cap, e.g. MEDIUM puts back 400 kbps after the 1200 kbps used for
            // screen content.
            limitVideoBitrate(currentQuality.bitrate)
        } catch (_: Exception) {}

        if (wasSharing) {
            // Posted so the listener runs on the main looper whichever thread called stop.
            mainHandler.post {
                listener.onScreenShareEnded()
            }
        }
    }

    /**
     * Each step has its own try, so one failing dispose does not stop the later ones; the order is
     * capturer, track, source, then helper, and the fields are nulled so a new share starts from
     * scratch.
     */
    private fun cleanupScreenCaptureResources() {
        try { screenCapturer?.stopCapture() } catch (_: Exception) {}
        try { screenCapturer?.dispose() } catch (_: Exception) {}
        screenCapturer = null

        try { screenVideoTrack?.dispose() } catch (_: Exception) {}
        screenVideoTrack = null

        try { screenVideoSource?.dispose() } catch (_: Exception) {}
        screenVideoSource = null

        try { screenSurfaceTextureHelper?.dispose() } catch (_: Exception) {}
        screenSurfaceTextureHelper = null
        
        isScreenSharing = false
    }

    

    /**
     * Uses Camera2 when supported, otherwise Camera1; picks the first front-facing device in list
     * order, falls back to the first listed device, and returns null for an empty list. No camera
     * events handler is attached.
     */
    private fun createVideoCapturer(): CameraVideoCapturer? {
        val enumerator: CameraEnumerator = if (Camera2Enumerator.isSupported(context)) {
            Camera2Enumerator(context)
        } else {
            Camera1Enumerator(false)
        }

        val deviceNames = enumerator.deviceNames
        if (deviceNames.isEmpty()) {
            Log.e(TAG, "No cameras found on device")
            return null
        }
        
        for (deviceName in deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                return enumerator.createCapturer(deviceName, null)
            }
        }
        return enumerator.createCapturer(deviceNames[0], null)
    }

    /**
     * Tears down the call and releases the native audio device module.
     */
    fun release() {
        Log.i(TAG, "Releasing WebRTC resources and clearing callbacks")
        // Drops every queued main-looper post first, so listener callbacks scheduled before
        // release never arrive; the stats poll runs on its own handler and is not cleared here.
        mainHandler.removeCallbacksAndMessages(null)
        // endCall does nothing on a second call, but the module release below still runs each
        // time.
        endCall()
        
        // Release the AudioDeviceModule, which closes the native microphone and audio paths
        audioDeviceModule?.release()
        audioDeviceModule = null
        
        // Nulled again here because endCall skips its body after a first teardown and can stop
        // partway on an exception.
        peerConnection = null
        factory = null
    }

    /**
     * Shortcut for a fresh connection: any existing one is disposed and rebuilt.
     */
    fun initPeerConnection(isVideoCall: Boolean) {
        initPeerConnection(isRestart = false, isVideoCall = isVideoCall)
    }

    /**
     * With isRestart and a live connection only ICE is restarted and the existing tracks and
     * transceivers stay; otherwise the old connection is disposed and a new one is built from the
     * factory with the current local tracks attached.
     */
    fun initPeerConnection(isRestart: Boolean, isVideoCall: Boolean) {
        this.isVideoCallSession = isVideoCall
        val iceServers = buildIceServers()

        // Unified Plan gives per-track senders and transceivers, which the setTrack swaps and
        // addTransceiver below rely on; continual gathering keeps collecting candidates after the
        // first set, and the pool pre-gathers 4 before a description is set.
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            iceTransportsType = PeerConnection.IceTransportsType.ALL
            bundlePolicy = PeerConnection.BundlePolicy.BALANCED 
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            iceCandidatePoolSize = 4
        }

        // ICE restart: use restartIce() on the existing connection instead of destroying it.
        if (peerConnection != null) {
            if (isRestart) {
                Log.i(TAG, "Soft ICE Restart triggered via restartIce().")
                // Cleared even on a soft restart, so old queued candidates are discarded and new
                // ones wait for the peer's next description.
                isRemoteDescriptionSet = false
                synchronized(pendingCandidates) { pendingCandidates.clear() }
                try {
                    // The restart takes effect through the next offer, so the caller still runs
                    // createOffer, typically with isIceRestart true.
                    peerConnection?.restartIce()
                } catch (e: Exception) {
                    Log.e(TAG, "restartIce() failed, recreating PeerConnection", e)
                    peerConnection?.dispose()
                    peerConnection = null
                }
                // Only return if peerConnection was successfully restarted,
                // otherwise fall through to create a new one.
                if (peerConnection != null) return
            } else {
                peerConnection?.dispose()
                peerConnection = null
            }
        }

        // Every new connection starts with an empty queue and no remote description.
        isRemoteDescriptionSet = false
        synchronized(pendingCandidates) { pendingCandidates.clear() }

        // Observer callbacks are forwarded to the listener on the main thread
        peerConnection = factory?.createPeerConnection(rtcConfig, object : PeerConnection.Observer {
            // The type label only feeds the log; every candidate is forwarded unfiltered.
            override fun onIceCandidate(iceCandidate: IceCandidate) {
                val type = when {
                    iceCandidate.sdp.contains("typ host") -> "HOST"
                    iceCandidate.sdp.contains("typ srflx") -> "STUN (srflx)"
                    iceCandidate.sdp.contains("typ relay") -> "TURN (relay)"
                    else -> "unknown"
                }
                Log.d(TAG, "[LOCAL_CANDIDATE] Generated: $type | URL: ${iceCandidate.serverUrl}")
                // Posted to the main looper, where the listener sends it over signaling.
                mainHandler.post { listener.onIceCandidate(iceCandidate) }
            }

            override fun onAddStream(mediaStream: MediaStream) {
                Log.d(TAG, "onAddStream: ${mediaStream.id}")
                // Only the first video track and the first audio track of the stream are reported.
                if (mediaStream.videoTracks.isNotEmpty()) {
                    mainHandler.post { listener.onRemoteStreamReady(mediaStream.videoTracks[0]) }
                }
                // Enable remote audio at full volume
                if (mediaStream.audioTracks.isNotEmpty()) {
                    Log.d(TAG, "Remote audio track found. Enabling...")
                    val track = mediaStream.audioTracks[0]
                    track.setEnabled(true)
                    track.setVolume(1.0)
                    mainHandler.post { listener.onRemoteAudioReady() }
                }
            }

            // Remote track monitoring
            override fun onTrack(transceiver: RtpTransceiver) {
                // A transceiver whose receiver has no track is ignored; an audio track is enabled
                // at full volume on this thread before the listener is told.
                val track = transceiver.receiver.track() ?: return
                Log.d(TAG, "onTrack: ${track.kind()} ID: ${track.id()}")
                
                if (track is VideoTrack) {
                    mainHandler.post { listener.onRemoteStreamReady(track) }
                } else if (track is AudioTrack) {
                    track.setEnabled(true)
                    track.setVolume(1.0)
                    mainHandler.post { listener.onRemoteAudioReady() }
                }
            }

            override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
                Log.d(TAG, "Signaling State: $signalingState")
            }

            override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
                Log.d(TAG, "ICE Connection State: $iceConnectionState")
                // Every state is forwarded; FAILED also raises onConnectionFailed, while
                // DISCONNECTED is only logged and recovery is left to the engine.
                mainHandler.post { listener.onIceConnectionStateChanged(iceConnectionState) }
                
                // Confirm Media Flow Connectivity
                if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED || 
                    iceConnectionState == PeerConnection.IceConnectionState.COMPLETED) {
                    Log.i(TAG, "[MEDIA_SYNC] ICE Connection Established: $iceConnectionState")
                }

                if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                    Log.w(TAG, "ICE Connection FAILED. Signaling reconnection...")
                    mainHandler.post { listener.onConnectionFailed() }
                } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    Log.w(TAG, "ICE Disconnected. Waiting for WebRTC auto-recovery...")
                }
            }

            override fun onIceConnectionReceivingChange(b: Boolean) {
                Log.d(TAG, "ICE Receiving: $b")
            }

            override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
                Log.d(TAG, "ICE Gathering: $iceGatheringState")
            }

            override fun onRemoveStream(mediaStream: MediaStream) {}
            override fun onDataChannel(dataChannel: DataChannel) {}
            // Only logged: the caller decides when to renegotiate, for example from the flag
            // startScreenCaptureEx returns.
            override fun onRenegotiationNeeded() {
                Log.d(TAG, "Renegotiation needed. isScreenSharing=$isScreenSharing")
            }
            override fun onIceCandidatesRemoved(iceCandidates: Array<out IceCandidate>) {}
        })

        // A null factory, as after endCall, lands here; onConnectionFailed is called directly on
        // this thread, not posted.
        if (peerConnection == null) {
            Log.e(TAG, "Failed to create PeerConnection.")
            listener.onConnectionFailed()
            return
        }

        // Add local audio track
        localAudioTrack?.let {
            peerConnection?.addTrack(it, listOf("ARDAMS"))
            Log.d(TAG, "Added local audio track")
        }

        // Pre-emptive Video Transceiver:
        // for a video call, ensure a video m-line exists in the SDP even if
        // no local camera track has been created yet.
            if (localVideoTrack != null) {
                // The camera track goes in as a normal sender; otherwise a video call gets a
                // send-receive transceiver with no track, so the SDP still carries a video section
                // and remote video can be received.
                peerConnection?.addTrack(localVideoTrack!!, listOf("ARDAMS"))
                Log.d(TAG, "Added local video track")
            } else if (isVideoCall) {
                peerConnection?.addTransceiver(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                    RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV)
                )
                Log.d(TAG, "Added video transceiver (Pre-emptive)")
            }
    }

    fun getStats(callback: RTCStatsCollectorCallback) {
        // Without a connection the callback is never invoked.
        peerConnection?.getStats(callback)
    }

    @JvmOverloads
    fun createOffer(isIceRestart: Boolean = false) {
        if (peerConnection == null) {
            Log.e(TAG, "createOffer: peerConnection is null")
            return
        }
        Log.d(TAG, "Creating WebRTC Offer. IceRestart: $isIceRestart")
        
        // OfferToReceiveVideo follows the isVideoCall flag last passed to initPeerConnection;
        // IceRestart asks the offer to carry fresh ICE credentials.
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (isVideoCallSession) "true" else "false"))
            
            if (isIceRestart) {
                mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
            }
        }

        peerConnection?.createOffer(object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                // Inject Opus optimization parameters
                val optimizedSdp = optimizeAudioSdp(sessionDescription.description)
                val optimizedSdpObj = SessionDescription(sessionDescription.type, optimizedSdp)
                
                peerConnection?.setLocalDescription(object : SdpObserver {
                    override fun onSetSuccess() {
                        // The listener gets the SDP only after it has been applied locally.
                        mainHandler.post { listener.onSdpGenerated(optimizedSdpObj) }
                    }
                    override fun onCreateFailure(s: String) { 
                        Log.e(TAG, "Local SDP Create Failure: $s")
                        mainHandler.post { listener.onConnectionFailed() }
                    }
                    override fun onSetFailure(s: String) {
                        Log.e(TAG, "Local SDP Set Failure: $s")
                        mainHandler.post { listener.onConnectionFailed() }
                    }
                    override fun onCreateSuccess(sessionDescription: SessionDescription?) {}
                }, optimizedSdpObj)
            }
            override fun onSetSuccess() {}
            override fun onCreateFailure(s: String) {
                Log.e(TAG, "Offer creation failed: $s")
                mainHandler.post { listener.onConnectionFailed() }
            }
            override fun onSetFailure(s: String?) {
                Log.e(TAG, "Offer set failure: $s")
                mainHandler.post { listener.onConnectionFailed() }
            }
        }, constraints)
    }

    /**
     * setRemoteDescription calls this automatically when a remote offer is applied, so callers
     * handling an incoming offer need not call it.
     */
    fun createAnswer() {
        if (peerConnection == null) {
            Log.e(TAG, "createAnswer: peerConnection is null")
            return
        }
        Log.d(TAG, "Creating WebRTC Answer.")
        
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (isVideoCallSession) "true" else "false"))
        }

        peerConnection?.createAnswer(object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                // Inject Opus optimization parameters
                val optimizedSdp = optimizeAudioSdp(sessionDescription.description)
                val optimizedSdpObj = SessionDescription(sessionDescription.type, optimizedSdp)
                
                peerConnection?.setLocalDescription(object : SdpObserver {
                    override fun onSetSuccess() {
                        mainHandler.post { listener.onSdpGenerated(optimizedSdpObj) }
                    }
                    override fun onCreateFailure(s: String) {
                        Log.e(TAG, "Local SDP Create Failure: $s")
                        mainHandler.post { listener.onConnectionFailed() }
                    }
                    override fun onSetFailure(s: String) {
                        Log.e(TAG, "Local SDP Set Failure: $s")
                        mainHandler.post { listener.onConnectionFailed() }
                    }
                    override fun onCreateSuccess(sessionDescription: SessionDescription?) {}
                }, optimizedSdpObj)
            }
            override fun onSetSuccess() {}
            override fun onCreateFailure(s: String) {
                Log.e(TAG, "Answer creation failed: $s")
                mainHandler.post { listener.onConnectionFailed() }
            }
            override fun onSetFailure(s: String?) {
                Log.e(TAG, "Answer set failure: $s")
                mainHandler.post { listener.onConnectionFailed() }
            }
        }, constraints)
    }

    fun setRemoteDescription(sdp: SessionDescription) {
        if (peerConnection == null) return
        Log.d(TAG, "Setting remote description, type: ${sdp.type}")
        
        // Inject Opus optimization parameters for remote SDP
        val optimizedSdp = optimizeAudioSdp(sdp.description)
        val optimizedSdpObj = SessionDescription(sdp.type, optimizedSdp)
        
        peerConnection?.setRemoteDescription(object : SdpObserver {
            override fun onSetSuccess() {
                Log.d(TAG, "Remote description set successfully")
                // The flag and the drain share one lock with addIceCandidate, so a candidate
                // arriving meanwhile either enters the queue before the drain or is applied
                // directly after it, never lost between them.
                synchronized(pendingCandidates) {
                    isRemoteDescriptionSet = true
                    drainCandidates()
                }
                if (sdp.type == SessionDescription.Type.OFFER) {
                    // An incoming offer triggers the answer right here, on the observer's callback
                    // thread.
                    createAnswer()
                }
            }
            override fun onCreateFailure(s: String) { 
                Log.e(TAG, "SDP Creation Failure: $s")
                mainHandler.post { listener.onConnectionFailed() }
            }
            override fun onSetFailure(s: String) { 
                Log.e(TAG, "Failed to set remote description: $s")
                // Reset so later candidates are queued rather than applied to a connection that
                // has no remote description.
                synchronized(pendingCandidates) { isRemoteDescriptionSet = false }
                mainHandler.post { listener.onConnectionFailed() }
            }
            override fun onCreateSuccess(sessionDescription: SessionDescription?) {}
        }, optimizedSdpObj)
    }

    /**
     * Takes the payload type from the first line mentioning opus/48000/2, e.g. "a=rtpmap:111
     * opus/48000/2" splits at ':' into "111 opus/48000/2" and yields 111, then replaces every line
     * starting with "a=fmtp:111" by a fixed parameter set, dropping whatever that line held
     * before. Splitting and joining on CRLF keeps a trailing empty element, so the final CRLF
     * survives.
     */
    private fun optimizeAudioSdp(sdp: String): String {
        val lines = sdp.split("\r\n").toMutableList()
        var opusPayload: String? = null
        
        // Find Opus payload type
        for (line in lines) {
            if (line.contains("opus/48000/2")) {
                val parts = line.split(":")
                if (parts.size > 1) {
                    opusPayload = parts[1].split(" ")[0]
                    break
                }
            }
        }

        if (opusPayload != null) {
            val resultLines = mutableListOf<String>()
            for (line in lines) {
                if (line.startsWith("a=fmtp:$opusPayload")) {
                    // Inject stereo + bitrate + fec
                    resultLines.add("a=fmtp:$opusPayload useinbandfec=1;stereo=1;maxaveragebitrate=128000;sprop-stereo=1")
                } else {
                    resultLines.add(line)
                }
            }
            return resultLines.joinToString("\r\n")
        }
        // Without an Opus line the input is returned unchanged.
        return sdp
    }

    fun addIceCandidate(candidate: IceCandidate?) {
        // Null check for candidate sdp
        if (candidate == null || candidate.sdp == null || peerConnection == null) return
        
        val type = when {
            candidate.sdp.contains("typ host") -> "HOST"
            candidate.sdp.contains("typ srflx") -> "STUN (srflx)"
            candidate.sdp.contains("typ relay") -> "TURN (relay)"
            else -> "unknown"
        }
        Log.d(TAG, "[VoIP:DIAGNOSTIC] New ICE Candidate: $type | Mid: ${candidate.sdpMid}")

        // The lock makes the flag check and the queue append one step with respect to the drain in
        // setRemoteDescription.
        synchronized(pendingCandidates) {
            if (isRemoteDescriptionSet) {
                peerConnection?.addIceCandidate(candidate)
            } else {
                Log.d(TAG, "Remote description not set yet, queuing candidate: ${candidate.sdpMid}")
                pendingCandidates.add(candidate)
            }
        }
    }

    /**
     * Applies queued candidates in arrival order to the current connection and then empties the
     * queue.
     */
    private fun drainCandidates() {
        Log.d(TAG, "Draining pending candidates. Count: ${pendingCandidates.size}")
        // Caller already holds pendingCandidates lock
        for (candidate in pendingCandidates) {
            peerConnection?.addIceCandidate(candidate)
        }
        pendingCandidates.clear()
    }

    /**
     * Disables the track and mutes the device microphone together; re-enabling also restores full
     * track volume.
     */
    fun setAudioEnabled(enabled: Boolean) {
        localAudioTrack?.setEnabled(enabled)
        if (enabled) localAudioTrack?.setVolume(1.0)
        (audioDeviceModule as? JavaAudioDeviceModule)?.setMicrophoneMute(!enabled)
    }

    /**
     * Sends a DTMF tone through the audio RtpSender.
     */
    fun sendDTMF(digit: String) {
        // Uses the first audio sender whose DTMF sender can insert tones; each tone lasts 200 ms
        // with a 50 ms gap, and a string of several digits is queued as a sequence.
        val pc = peerConnection
        var inserted = false
        if (pc != null) {
            for (sender in pc.senders) {
                if (sender.track()?.kind() == "audio") {
                    val dtmfSender = sender.dtmf()
                    if (dtmfSender != null && dtmfSender.canInsertDtmf()) {
                        dtmfSender.insertDtmf(digit, 200, 50)
                        Log.d(TAG, "DTMF Digit '$digit' inserted")
                        inserted = true
                        break
                    }
                }
            }
        }
        if (!inserted) {
            Log.w(TAG, "Failed to send DTMF digit: '$digit'")
        }
    }

    /**
     * Keeps speaker output unmuted; the audio route itself is not changed here.
     */
    fun setSpeakerphoneOn(on: Boolean) {
        (audioDeviceModule as? JavaAudioDeviceModule)?.setSpeakerMute(false)
    }

    /**
     * Mutes/unmutes the local camera track.
     */
    fun setVideoEnabled(enabled: Boolean) {
        // Only the camera track is affected; a screen share track keeps sending.
        localVideoTrack?.setEnabled(enabled)
        Log.d(TAG, "setVideoEnabled: $enabled (track=${localVideoTrack != null})")
    }

    /**
     * Bitrate control for video
     */
    fun limitVideoBitrate(maxBitrateKbps: Int) {
        // Works in kbps: 400 becomes 400000 bps on every encoding of every video sender that has a
        // track, and senders without a track are skipped.
        val pc = peerConnection ?: return
        for (sender in pc.senders) {
            if (sender.track()?.kind() == "video") {
                val rtcParams = sender.parameters
                val encodings = rtcParams.encodings
                for (encoding in encodings) {
                    // Set max bitrate for the video track
                    encoding.maxBitrateBps = maxBitrateKbps * 1000
                }
                // The parameters object is read, changed and written back whole; editing the
                // encodings alone does not reach the sender.
                sender.setParameters(rtcParams)
                Log.d(TAG, "Video bitrate limited to $maxBitrateKbps kbps")
            }
        }
    }

    /**
     * The public STUN entries are always present; TURN is added only when the URL, username and
     * password resources are all non-empty after trimming.
     */
    private fun buildIceServers(): List<PeerConnection.IceServer> {
        val iceServers = mutableListOf<PeerConnection.IceServer>()

        // STUN (Google + Cloudflare fallback)
        iceServers.add(
            PeerConnection.IceServer.builder("stun:stun.l.google.com:19302")
                .createIceServer()
        )
        iceServers.add(
            PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302")
                .createIceServer()
        )
        iceServers.add(
            PeerConnection.IceServer.builder("stun:stun.cloudflare.com:3478")
                .createIceServer()
        )

        // TURN — driven entirely from string resources.
        // We add a second TURN entry with the same credentials but tcp transport,
        // so a relay path works even when UDP is blocked.
        try {
            val turnUrl = context.getString(R.string.webrtc_turn_url).trim()
            val turnUser = context.getString(R.string.webrtc_turn_username).trim()
            val turnPass = context.getString(R.string.webrtc_turn_password).trim()
            if (turnUrl.isNotEmpty() && turnUser.isNotEmpty() && turnPass.isNotEmpty()) {
                // Primary configured URL.
                iceServers.add(
                    PeerConnection.IceServer.builder(turnUrl)
                        .setUsername(turnUser)
                        .setPassword(turnPass)
                        .createIceServer()
                )
                // TCP fallback variant derived from the configured URL. Only added
                // if the URL doesn't already specify a transport.
                if (!turnUrl.contains("transport=")) {
                    // A URL without a query gets "?transport=tcp" and one with a query gets
                    // "&transport=tcp"; a URL that already names a transport gets no second entry.
                    val tcpUrl = if (turnUrl.contains("?")) "$turnUrl&transport=tcp"
                    else "$turnUrl?transport=tcp"
                    iceServers.add(
                        PeerConnection.IceServer.builder(tcpUrl)
                            .setUsername(turnUser)
                            .setPassword(turnPass)
                            .createIceServer()
                    )
                }
                Log.i(TAG, "Using configured TURN server")
            } else {
                Log.w(TAG, "No TURN configured (webrtc_turn_* strings empty) — STUN only")
            }
        } catch (e: Exception) {
            // A failure reading the resources leaves the STUN-only list.
            Log.e(TAG, "Failed reading TURN config", e)
        }

        return iceServers
    }

    /**
     * Synchronized so that teardown runs only once across threads.
     */
    @Synchronized
    fun endCall() {
        // One-shot: isDisposed is never reset, so a second call, including the one from release,
        // returns at once.
        if (isDisposed) return
        isDisposed = true
        try {
            // Screen resources go first, then the camera, then the connection, and the factory
            // last because the connection and sources were created from it.
            cleanupScreenCaptureResources()
            videoCapturer?.stopCapture()
            videoCapturer?.dispose()
            videoCapturer = null
            surfaceTextureHelper?.dispose()
            surfaceTextureHelper = null
            peerConnection?.dispose()
            peerConnection = null
            factory?.dispose()
            factory = null
        } catch (e: Exception) {
            Log.e(TAG, "Error during WebRTC teardown: ${e.message}")
        }
    }


    /**
     * Provides access to the screen share track for the UI to render.
     */
    fun getScreenShareTrack(): VideoTrack? = screenVideoTrack

    /**
     * Reflects the flag, which cleanupScreenCaptureResources also clears on a failed start.
     */
    fun isScreenSharing(): Boolean = isScreenSharing

    /**
     * Listener for processing audio metrics to detect local speech for animation.
     */
    interface AudioLevelListener {
        /**
         * level is in 0..1 after the 5x boost and the cap.
         */
        fun onAudioLevelUpdated(level: Float)
    }

    /**
     * Read on the main looper by the stats poll, so setting it to null silences updates already
     * queued.
     */
    private var audioLevelListener: AudioLevelListener? = null
    private val statsPollHandler = Handler(Looper.getMainLooper())
    private val statsPollRunnable = object : Runnable {
        override fun run() {
            // The loop ends once the connection is gone or disposed and does not resume by itself;
            // setting the listener again restarts it.
            if (peerConnection == null || isDisposed) return
            
            // Keeps the loudest audioLevel among media-source (local) and inbound-rtp (remote)
            // entries; a missing or non-Double value counts as 0.
            peerConnection?.getStats { report ->
                var usedLevel = 0f
                
                // Look for any audio source stats (local or remote)
                report.statsMap.values.forEach { stats: RTCStats ->
                    if (stats.type == "media-source" || stats.type == "inbound-rtp") {
                        val levelVal = stats.members["audioLevel"]
                        val level = if (levelVal is Double) levelVal.toFloat() else 0f
                        
                        if (level > usedLevel) {
                            usedLevel = level
                        }
                    }
                }
                
                // Multiply by 5x to make the small native WebRTC values visible to the UI.
                val boostedLevel = (usedLevel * 5f).coerceAtMost(1.0f)
                
                // The level was scaled by 5 and capped at 1.0 just above, so raw 0.08 becomes 0.4
                // and raw 0.3 becomes 1.0; only values above 0.01 are logged, which keeps silence
                // out of the log.
                if (boostedLevel > 0.01f) {
                    Log.d("WebRTCClient", "AudioLevel detected: $usedLevel | Boosted: $boostedLevel")
                }

                // The listener field is read when the post runs, not when it is queued.
                mainHandler.post {
                    audioLevelListener?.onAudioLevelUpdated(boostedLevel)
                }
            }
            // Rescheduled before the stats result arrives, so polls are spaced 100 ms apart
            // regardless of how long getStats takes.
            statsPollHandler.postDelayed(this, 100) // 10 times a second
        }
    }

    /**
     * Removing before posting keeps a single poll loop even when the listener is replaced
     * repeatedly; null stops the loop.
     */
    fun setAudioLevelListener(listener: AudioLevelListener?) {
        this.audioLevelListener = listener
        if (listener != null) {
            statsPollHandler.removeCallbacks(statsPollRunnable)
            statsPollHandler.post(statsPollRunnable)
        } else {
            statsPollHandler.removeCallbacks(statsPollRunnable)
        }
    }

    /**
     * Quality parameters for adaptive video.
     */
    enum class VideoQuality(val width: Int, val height: Int, val fps: Int, val bitrate: Int) {
        /**
         * width x height at fps is the camera capture format; bitrate is in kbps, which
         * limitVideoBitrate multiplies by 1000.
         */
        LOW(160, 120, 15, 150),    // Ultra lightweight
        MEDIUM(320, 240, 25, 400), // Standard VoIP
        HIGH(640, 480, 30, 800)     // Full VGA
    }
}
