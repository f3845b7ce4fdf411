// Stand-in for WebRTC's audio device module (see ../WebRtcStandIn.kt): it opens no microphone or speaker.
package org.webrtc.audio

/**
 * Builder settings and mute calls are dropped and the native pointer is 0, where WebRTC's module
 * creates a native one.
 */
class JavaAudioDeviceModule private constructor() : AudioDeviceModule {
    interface AudioRecordErrorCallback
    interface AudioTrackErrorCallback

    class Builder {
        fun setUseHardwareAcousticEchoCanceler(@Suppress("UNUSED_PARAMETER") enable: Boolean) = this
        fun setUseHardwareNoiseSuppressor(@Suppress("UNUSED_PARAMETER") enable: Boolean) = this
        fun setUseStereoInput(@Suppress("UNUSED_PARAMETER") enable: Boolean) = this
        fun setUseStereoOutput(@Suppress("UNUSED_PARAMETER") enable: Boolean) = this
        fun setAudioSource(@Suppress("UNUSED_PARAMETER") source: Int) = this
        fun setAudioAttributes(@Suppress("UNUSED_PARAMETER") attributes: android.media.AudioAttributes?) = this
        fun setAudioRecordErrorCallback(@Suppress("UNUSED_PARAMETER") callback: AudioRecordErrorCallback?) = this
        fun setAudioTrackErrorCallback(@Suppress("UNUSED_PARAMETER") callback: AudioTrackErrorCallback?) = this
        fun createAudioDeviceModule() = JavaAudioDeviceModule()
    }

    override fun getNativeAudioDeviceModulePointer() = 0L
    override fun release() {}
    override fun setSpeakerMute(mute: Boolean) {}
    override fun setMicrophoneMute(mute: Boolean) {}

    companion object {
        @JvmStatic
        fun builder(@Suppress("UNUSED_PARAMETER") context: android.content.Context) = Builder()
    }
}
