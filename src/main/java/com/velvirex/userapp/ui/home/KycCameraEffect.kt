/*
 * Binds a front-camera preview and a face-analysis stream while camera permission is held, and
 * runs each claimed frame through ML Kit face detection, whose results go to FaceDetectionListener
 * with the shared tracker and UI state. The atomic analyzerBusy flag keeps one detection in
 * flight, and once the tracker is finished frames instead post startCapture to the main executor.
 * Disposal unbinds the camera, stops the analysis thread and closes the detector.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@Composable
internal fun KycCameraEffect(
	context: Context,
	mainExecutor: Executor,
	hasPermission: MutableState<Boolean>,
	lifecycleOwner: LifecycleOwner,
	previewView: PreviewView,
	tracker: LivenessTracker,
	analyzerBusy: AtomicBoolean,
	captureStarted: AtomicBoolean,
	capturing: MutableState<Boolean>,
	onLivenessPassed: (Bitmap, Bitmap?, Bitmap?, List<String>) -> Unit,
	leftBitmap: MutableState<Bitmap?>,
	rightBitmap: MutableState<Bitmap?>,
	statusHint: MutableState<String>,
	instruction: MutableState<String>,
	completedUi: MutableState<Set<LivenessChallenge>>,
) {
	// Changing the lifecycle owner or the permission value disposes the old binding and runs the
	// setup again.
	DisposableEffect(lifecycleOwner, hasPermission.value) {
		if (!hasPermission.value) return@DisposableEffect onDispose {}

		val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
		// One thread runs the analyzer, so frames are handled one after another.
		val executor = Executors.newSingleThreadExecutor()
		// Classification supplies eye-open probabilities, and tracking keeps face IDs stable
		// across frames.
		val detector = FaceDetection.getClient(
			FaceDetectorOptions.Builder()
				.setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
				.setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
				.enableTracking()
				.build(),
		)

		cameraProviderFuture.addListener({
			try {
				val cameraProvider = cameraProviderFuture.get()
				val preview = Preview.Builder().build().also {
					it.setSurfaceProvider(previewView.surfaceProvider)
				}

				// Keep-only-latest drops frames that arrive while one is still unclosed.
				val analysis = ImageAnalysis.Builder()
					.setTargetResolution(Size(640, 480))
					.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
					.build()

				analysis.setAnalyzer(executor) { imageProxy ->
					when {
						// getAndSet claims the gate atomically, so a frame that finds it already
						// held takes the else branch.
						!tracker.finished && !analyzerBusy.getAndSet(true) -> {
							val mediaImage = imageProxy.image
							// With no image there is nothing to detect, so the frame and the gate
							// are released at once.
							if (mediaImage == null) {
								imageProxy.close()
								analyzerBusy.set(false)
								return@setAnalyzer
							}

							// Passing the rotation lets the detector see the face upright.
							val image = InputImage.fromMediaImage(
								mediaImage,
								imageProxy.imageInfo.rotationDegrees,
							)
							detector.process(image)
								.addOnSuccessListener(
									FaceDetectionListener(
										mainExecutor = mainExecutor,
										tracker = tracker,
										statusHint = statusHint,
										instruction = instruction,
										completedUi = completedUi,
										captureStarted = captureStarted,
										capturing = capturing,
										previewView = previewView,
										context = context,
										onLivenessPassed = onLivenessPassed,
										leftBitmap = leftBitmap,
										rightBitmap = rightBitmap,
									),
								)
								.addOnCompleteListener {
									// The complete listener runs after success or failure, so the
									// frame is always closed and the gate reopened.
									imageProxy.close()
									analyzerBusy.set(false)
								}
						}
						else -> {
							// Every frame after finishing posts startCapture to the main thread.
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
							// CameraX delivers no new frames until this one is closed.
							imageProxy.close()
							if (!tracker.finished) {
								analyzerBusy.set(false)
							}
						}
					}
				}

				// Clearing earlier use cases first avoids conflicts when this effect runs again.
				cameraProvider.unbindAll()
				cameraProvider.bindToLifecycle(
					lifecycleOwner,
					CameraSelector.DEFAULT_FRONT_CAMERA,
					preview,
					analysis,
				)
			} catch (e: Exception) {
				// A failure in getting the provider or binding shows a toast instead of crashing.
				mainExecutor.execute {
					Toast.makeText(context, e.message ?: "Camera failed", Toast.LENGTH_SHORT).show()
				}
			}
		}, mainExecutor)

		onDispose {
			cameraProviderFuture.get().unbindAll()
			executor.shutdown()
			detector.close()
		}
	}
}
