// Stand-in for ML Kit face detection (com.google.mlkit:face-detection is not served): only the classes and members the
// app calls, compiled with the app. Its detector answers nothing of its own: it finds the faces that a camera frame
// shows. Here frames come from the camera stand-in (stubs/camera), which a test feeds with a picture marked with the
// faces in it, their head angle and how open their eyes are.
package com.google.mlkit.vision.face

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

/** A face in a frame: where it is, its head turn (yaw, degrees; positive is turned to its left) and its eyes (0..1). */
class Face(
    val boundingBox: Rect,
    val headEulerAngleY: Float,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?,
)

/** A camera frame that says which faces it shows (how a fed frame reaches this detector). */
interface FacesInFrame {
    val faces: List<Face>
}

class FaceDetectorOptions private constructor(val classificationMode: Int) {
    class Builder {
        private var classificationMode = 1 // CLASSIFICATION_MODE_NONE

        fun setPerformanceMode(mode: Int) = this
        fun setClassificationMode(mode: Int) = apply { classificationMode = mode }
        fun enableTracking() = this
        fun build() = FaceDetectorOptions(classificationMode)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val CLASSIFICATION_MODE_ALL = 2
    }
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) : Closeable {
    @Volatile private var closed = false

    /** The faces the frame shows; eyes are classified only with CLASSIFICATION_MODE_ALL. */
    fun process(image: InputImage): Task<List<Face>> {
        if (closed) return Tasks.forException(IllegalStateException("This detector is already closed!"))
        val faces = (image.mediaImage as? FacesInFrame)?.faces.orEmpty()
        if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL) return Tasks.forResult(faces)
        return Tasks.forResult(faces.map { Face(it.boundingBox, it.headEulerAngleY, null, null) })
    }

    override fun close() {
        closed = true
    }
}

object FaceDetection {
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)
}
