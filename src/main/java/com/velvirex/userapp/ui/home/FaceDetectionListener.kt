/*
 * Handles each list of ML Kit faces from frame analysis: picks the largest face, feeds it to the
 * liveness tracker, and posts the resulting instruction, hint and completed-challenge updates to
 * the main executor. Once the tracker reports finished, it also posts a startCapture call with the
 * shared capture state and callbacks.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.face.Face
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class FaceDetectionListener(
    private val mainExecutor: Executor,
    private val tracker: LivenessTracker,
    private val statusHint: MutableState<String>,
    private val instruction: MutableState<String>,
    private val completedUi: MutableState<Set<LivenessChallenge>>,
    private val captureStarted: AtomicBoolean,
    private val capturing: MutableState<Boolean>,
    private val previewView: PreviewView,
    private val context: Context,
    private val onLivenessPassed: (Bitmap, Bitmap?, Bitmap?, List<String>) -> Unit,
    private val leftBitmap: MutableState<Bitmap?>,
    private val rightBitmap: MutableState<Bitmap?>,
) : (List<Face>) -> Unit {
    /**
     * Size is bounding-box area, so a 100x120 box (12000) wins over an 80x80 box (6400).
     */
    override fun invoke(faces: List<Face>) {
        // Track the largest face in the frame
        val face = faces.maxByOrNull { it.boundingBox.width() * it.boundingBox.height() }
        // An empty list gives null: the tracker is skipped and only the centering hint is posted.
        if (face == null) {
            mainExecutor.execute { statusHint.value = "Center your face in the oval" }
            return
        }
        val ui = tracker.onFace(face)
        if (ui != null) {
            mainExecutor.execute {
                instruction.value = ui.first
                statusHint.value = ui.second
                completedUi.value = tracker.completedSnapshot()
            }
        }
        // Checked on every frame that has a face, so each such frame after finishing posts another
        // startCapture call.
        if (tracker.finished) {
            mainExecutor.execute {
                startCapture(
                    captureStarted,
                    mainExecutor,
                    capturing,
                    previewView,
                    context,
                    tracker,
                    onLivenessPassed,
                    leftBitmap,
                    rightBitmap,
                )
            }
        }
    }
}
