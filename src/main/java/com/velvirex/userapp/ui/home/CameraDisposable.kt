/*
 * Releases camera resources on Compose effect disposal: unbinds all use cases, stops the analysis
 * executor, then closes the face detector.
 */
package com.velvirex.userapp.ui.home

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.face.FaceDetector
import java.util.concurrent.ExecutorService

private class CameraDisposable(
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val analysisExecutor: ExecutorService,
    private val detector: FaceDetector,
) : DisposableEffectResult {
    override fun dispose() {
        try {
            // get() blocks until the provider is ready, and any failure is swallowed so that the
            // executor and the detector are still released.
            cameraProviderFuture.get().unbindAll()
        } catch (_: Exception) {
            // no-op
        }
        analysisExecutor.shutdown()
        detector.close()
    }
}
