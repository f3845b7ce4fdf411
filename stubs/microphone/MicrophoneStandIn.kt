// Stand-in for the device microphone: Robolectric's MediaRecorder records nothing, so this shadow of it writes the
// sound a test holds up to the microphone (MicrophoneStandIn.sound) into the recorder's output file when the
// recording stops. A test installs it with @Config(shadows = [MicrophoneStandIn::class]).
package com.velvirex.userapp

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

@Implements(MediaRecorder::class)
class MicrophoneStandIn : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        outputPath?.let { File(it).writeBytes(sound) }
    }

    companion object {
        @Volatile var sound = ByteArray(0)
    }
}
