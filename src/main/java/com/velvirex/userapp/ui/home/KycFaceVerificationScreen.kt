package com.velvirex.userapp.ui.home

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.velvirex.userapp.ui.components.VelvirexTopBar
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Liveness check on the front camera: blink, then turn left and right. The side views are taken from the preview as
 * each turn passes, and the centre selfie once all have passed (startCapture).
 */
@Composable
fun KycFaceVerificationScreen(
    onBackClick: () -> Unit,
    onLivenessPassed: (Bitmap, Bitmap?, Bitmap?, List<String>) -> Unit
) {
    val context = LocalContext.current
    val mainExecutor = remember { ContextCompat.getMainExecutor(context) }
    val previewView = remember { PreviewView(context) }
    val leftBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val rightBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val tracker = remember {
        LivenessTracker(LivenessChallenge.entries) { challenge ->
            when (challenge) {
                LivenessChallenge.TURN_LEFT -> mainExecutor.execute { leftBitmap.value = previewView.bitmap }
                LivenessChallenge.TURN_RIGHT -> mainExecutor.execute { rightBitmap.value = previewView.bitmap }
                LivenessChallenge.BLINK -> Unit
            }
        }
    }
    val statusHint = remember { mutableStateOf("Center your face in the oval") }
    val instruction = remember { mutableStateOf("Look at the camera") }
    val completedUi = remember { mutableStateOf(emptySet<LivenessChallenge>()) }
    val capturing = remember { mutableStateOf(false) }

    KycCameraEffect(
        context = context,
        mainExecutor = mainExecutor,
        hasPermission = rememberCameraPermission(),
        lifecycleOwner = LocalLifecycleOwner.current,
        previewView = previewView,
        tracker = tracker,
        analyzerBusy = remember { AtomicBoolean(false) },
        captureStarted = remember { AtomicBoolean(false) },
        capturing = capturing,
        onLivenessPassed = onLivenessPassed,
        leftBitmap = leftBitmap,
        rightBitmap = rightBitmap,
        statusHint = statusHint,
        instruction = instruction,
        completedUi = completedUi,
    )

    Scaffold(topBar = { VelvirexTopBar("Face Verification", onBackClick) }) { padding ->
        Column(
            Modifier.padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            AndroidView(factory = KycPreviewFactory(previewView), modifier = Modifier.size(240.dp).clip(CircleShape))
            Text(instruction.value, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(if (capturing.value) "Capturing…" else statusHint.value, color = Color.Gray)
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                tracker.order.forEach { challenge ->
                    if (challenge in completedUi.value) Icon(Icons.Default.Check, null, tint = Color(0xFF22C55E))
                    KycChallengeLabel(challenge)
                }
            }
        }
    }
}

/**
 * Takes the centre selfie from the preview once the tracker has finished. Frames that keep arriving post this again,
 * so only the first call captures; a preview with no picture yet leaves the next frame to try again.
 */
internal fun startCapture(
    captureStarted: AtomicBoolean,
    mainExecutor: Executor,
    capturing: MutableState<Boolean>,
    previewView: PreviewView,
    context: Context,
    tracker: LivenessTracker,
    onLivenessPassed: (Bitmap, Bitmap?, Bitmap?, List<String>) -> Unit,
    leftBitmap: MutableState<Bitmap?>,
    rightBitmap: MutableState<Bitmap?>,
) {
    if (captureStarted.getAndSet(true)) return
    capturing.value = true
    val center = previewView.bitmap
    if (center == null) {
        Toast.makeText(context, "Hold still, the camera is not ready", Toast.LENGTH_SHORT).show()
        capturing.value = false
        captureStarted.set(false)
        return
    }
    onLivenessPassed(center, leftBitmap.value, rightBitmap.value, tracker.completedSnapshot().map { it.name })
}
