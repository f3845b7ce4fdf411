// Stand-in for the org.webrtc classes the app calls: WebRTC's native engine can't load on the JVM here. The library
// stays on the class path (the app compiles against it); test classes come first on the class path, so these classes
// replace the library's classes of the same names, and its plain-Java ones (SessionDescription, IceCandidate,
// MediaConstraints, SdpObserver, IceServer) are used as they are. A peer connection carries no media: it keeps the
// remote description, answers an offer with the same media lines and reports one local host candidate, so
// descriptions and candidates go through the app's own signalling.
package org.webrtc

/**
 * Imitates the org.webrtc classes the app builds a call from. Factories, builders and setters
 * ignore their arguments, and EglBase.create makes no EGL context, unlike WebRTC, which sets up a
 * real one. A PeerConnection answers, reports candidates and connects only through the calls
 * below.
 */
interface EglBase {
    interface Context

    fun getEglBaseContext(): Context
    fun release()

    companion object {
        @JvmStatic
        fun create(): EglBase = object : EglBase {
            private val context = object : Context {}
            override fun getEglBaseContext(): Context = context
            override fun release() {}
        }
    }
}

class SoftwareVideoEncoderFactory : VideoEncoderFactory {
    /**
     * Gives no encoder and lists no codecs, unlike WebRTC's software factory, which offers its
     * built-in codecs.
     */
    override fun createEncoder(info: VideoCodecInfo?): VideoEncoder? = null
    override fun getSupportedCodecs(): Array<VideoCodecInfo> = emptyArray()
}

class DefaultVideoDecoderFactory(@Suppress("UNUSED_PARAMETER") eglContext: EglBase.Context?) : VideoDecoderFactory {
    override fun createDecoder(info: VideoCodecInfo?): VideoDecoder? = null
}

class AudioSource

open class MediaStreamTrack(private val trackId: String, private val trackKind: String) {
    private var isEnabled = true
    fun id(): String = trackId
    fun kind(): String = trackKind
    fun enabled(): Boolean = isEnabled
    fun setEnabled(enable: Boolean): Boolean {
        isEnabled = enable
        return true
    }
    open fun dispose() {}
}

class AudioTrack(id: String) : MediaStreamTrack(id, "audio") {
    fun setVolume(@Suppress("UNUSED_PARAMETER") volume: Double) {}
}

class PeerConnectionFactory private constructor() {
    class InitializationOptions private constructor() {
        class Builder {
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            @JvmStatic
            fun builder(@Suppress("UNUSED_PARAMETER") context: android.content.Context) = Builder()
        }
    }

    class Options

    class Builder {
        fun setOptions(@Suppress("UNUSED_PARAMETER") options: Options?) = this
        fun setAudioDeviceModule(@Suppress("UNUSED_PARAMETER") module: org.webrtc.audio.AudioDeviceModule?) = this
        fun setVideoEncoderFactory(@Suppress("UNUSED_PARAMETER") factory: VideoEncoderFactory?) = this
        fun setVideoDecoderFactory(@Suppress("UNUSED_PARAMETER") factory: VideoDecoderFactory?) = this
        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    fun createAudioSource(@Suppress("UNUSED_PARAMETER") constraints: MediaConstraints?) = AudioSource()
    fun createAudioTrack(id: String, @Suppress("UNUSED_PARAMETER") source: AudioSource?) = AudioTrack(id)
    fun createPeerConnection(
        @Suppress("UNUSED_PARAMETER") config: PeerConnection.RTCConfiguration,
        observer: PeerConnection.Observer,
    ): PeerConnection? = PeerConnection(observer)
    fun dispose() {}

    companion object {
        @JvmStatic
        fun initialize(@Suppress("UNUSED_PARAMETER") options: InitializationOptions?) {}

        @JvmStatic
        fun builder() = Builder()
    }
}

class PeerConnection internal constructor(private val observer: Observer) {
    interface Observer {
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceConnectionChange(state: IceConnectionState)
    }

    enum class IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    enum class SdpSemantics { PLAN_B, UNIFIED_PLAN }
    enum class IceTransportsType { NONE, RELAY, NOHOST, ALL }
    enum class BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }
    enum class RtcpMuxPolicy { NEGOTIATE, REQUIRE }
    enum class ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    class IceServer private constructor() {
        class Builder {
            fun setUsername(@Suppress("UNUSED_PARAMETER") username: String?) = this
            fun setPassword(@Suppress("UNUSED_PARAMETER") password: String?) = this
            fun createIceServer() = IceServer()
        }

        companion object {
            @JvmStatic
            fun builder(@Suppress("UNUSED_PARAMETER") uri: String) = Builder()
        }
    }

    class RTCConfiguration(@JvmField var iceServers: List<*>) {
        @JvmField var sdpSemantics: SdpSemantics? = null
        @JvmField var iceTransportsType: IceTransportsType? = null
        @JvmField var bundlePolicy: BundlePolicy? = null
        @JvmField var rtcpMuxPolicy: RtcpMuxPolicy? = null
        @JvmField var continualGatheringPolicy: ContinualGatheringPolicy? = null
        @JvmField var iceCandidatePoolSize: Int = 0
    }

    private var remoteDescription: SessionDescription? = null
    private var localDescription: SessionDescription? = null

    /**
     * Calls onSetSuccess at once on the caller's thread and checks nothing, where WebRTC parses
     * the description and reports back asynchronously.
     */
    fun setRemoteDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        remoteDescription = sdp
        sdpObserver.onSetSuccess()
    }

    fun createAnswer(sdpObserver: SdpObserver, @Suppress("UNUSED_PARAMETER") constraints: MediaConstraints?) {
        val offer = remoteDescription
        if (offer == null || offer.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer")
            return
        }
        sdpObserver.onCreateSuccess(
            SessionDescription(SessionDescription.Type.ANSWER, offer.description.replace("a=setup:actpass", "a=setup:active"))
        )
    }

    fun setLocalDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        localDescription = sdp
        sdpObserver.onSetSuccess()
        // One fixed host candidate is reported at once, where WebRTC gathers candidates later on
        // its own thread.
        observer.onIceCandidate(IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"))
    }

    /** The first remote candidate after both descriptions connects the (media-less) call. */
    fun addIceCandidate(@Suppress("UNUSED_PARAMETER") candidate: IceCandidate): Boolean {
        if (remoteDescription == null) return false
        if (localDescription != null) observer.onIceConnectionChange(IceConnectionState.CONNECTED)
        return true
    }

    fun addTrack(@Suppress("UNUSED_PARAMETER") track: MediaStreamTrack, @Suppress("UNUSED_PARAMETER") streamIds: List<String>): RtpSender? = null
    fun restartIce() {}
    fun close() {}
    fun dispose() {}
}
