/*
 * Wraps a startCapture call in a Runnable, holding its nine arguments as fields so the call can be
 * queued and run later with the values given at construction.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

private class CaptureRunnable(
    private val captureStarted: AtomicBoolean,
    private val mainExecutor: Executor,
    private val capturing: MutableState<Boolean>,
    private val previewView: PreviewView,
    private val context: Context,
    private val tracker: LivenessTracker,
    private val onLivenessPassed: (Bitmap, Bitmap?, Bitmap?, List<String>) -> Unit,
    private val leftBitmap: MutableState<Bitmap?>,
    private val rightBitmap: MutableState<Bitmap?>,
) : Runnable {
    /**
     * Each run forwards the same arguments, in the same order FaceDetectionListener uses, so
     * repeated runs share the same state objects.
     */
    override fun run() {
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
