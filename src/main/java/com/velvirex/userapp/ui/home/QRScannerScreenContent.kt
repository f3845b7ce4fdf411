/*
 * Scans QR codes with the camera through a BarcodeView hosted in an AndroidView, with a torch
 * toggle and a gallery image as a second source. Three remembered states are shared by every path:
 * handled gates results, torchOn mirrors the torch, and barcodeView holds the view once its
 * factory has run. Camera results go to ScanResultCallback and gallery picks to
 * processGalleryImage, both given the same states and onScan. deliverResult lets one result
 * through at a time, and a lifecycle observer pauses the scanner on ON_PAUSE and resumes it on
 * ON_RESUME unless a result is held.
 */
package com.velvirex.userapp.ui.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.BarcodeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Camera QR scanner with gallery import and torch; onScan returns whether the text was accepted. */
@Composable
fun QRScannerScreen(
    onClose: () -> Unit,
    onScan: (String) -> Boolean,
    onMerchantMode: (() -> Unit)? = null,
    screenTitle: String = "wallet"
) {
    val context = LocalContext.current
    val view = LocalView.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // True from the moment a result is taken until onScan refuses it; while true, deliverResult
    // drops new results and ON_RESUME leaves the camera paused.
    val handled = remember { mutableStateOf(false) }
    val torchOn = remember { mutableStateOf(false) }
    // Null until the AndroidView factory runs, so every use goes through ?. and does nothing
    // before then.
    val barcodeView = remember { mutableStateOf<BarcodeView?>(null) }
    // The grant result is not used; the request is made only when the check in the LaunchedEffect
    // below finds the camera permission missing.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // GetContent gives a null Uri when the picker is cancelled, and then nothing is launched.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            processGalleryImage(context, uri, scope, handled, lifecycleOwner, onScan, barcodeView, torchOn)
        }
    }
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permission.launch(Manifest.permission.CAMERA)
        }
    }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Left paused while handled is true, so returning to a screen whose scan was taken
                // does not restart the camera.
                Lifecycle.Event.ON_RESUME -> if (!handled.value) barcodeView.value?.resume()
                // Pausing also switches the torch off and clears torchOn, so the icon shows it
                // off.
                Lifecycle.Event.ON_PAUSE -> pauseScanner(barcodeView, torchOn)
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // QRScannerDisposable builds this effect's dispose result from the same owner, observer,
        // view and scanner state.
        QRScannerDisposable(lifecycleOwner, observer, view, barcodeView, torchOn)
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { ctx ->
                BarcodeView(ctx).also {
                    // The factory runs once for the view: it publishes the instance for the torch,
                    // lifecycle and pause code, starts continuous decoding through the shared
                    // gate, then resume starts the camera.
                    barcodeView.value = it
                    it.decodeContinuous(ScanResultCallback(scope, handled, lifecycleOwner, onScan, barcodeView, torchOn))
                    it.resume()
                }
            },
            modifier = Modifier.fillMaxSize()
        )
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onClose, content = `ComposableSingletons$QRScannerScreenKt`.lambda_1)
            // Unknown screenTitle values, including the default wallet, fall through to Scan QR to
            // pay.
            Text(
                when (screenTitle) {
                    "crypto" -> "Scan wallet address"
                    "parcel" -> "Scan parcel QR"
                    "product" -> "Scan product QR"
                    else -> "Scan QR to pay"
                },
                color = Color.White, fontSize = 18.sp, modifier = Modifier.weight(1f)
            )
            // Flips the state first and then applies the new value, so camera and icon agree; with
            // no view yet only the icon changes.
            IconButton(onClick = {
                torchOn.value = !torchOn.value
                barcodeView.value?.setTorch(torchOn.value)
            }) {
                Icon(if (torchOn.value) Icons.Default.FlashOn else Icons.Default.FlashOff, "Torch", tint = Color.White)
            }
        }
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            TextButton(onClick = { gallery.launch("image/*") }) {
                Icon(Icons.Default.Image, null, tint = Color.White)
                Text("  Choose from gallery", color = Color.White)
            }
            // The My QR button exists only when onMerchantMode is supplied; the overload below
            // always passes null.
            if (onMerchantMode != null) {
                TextButton(onClick = onMerchantMode) {
                    Icon(Icons.Default.QrCode, null, tint = Color.White)
                    Text("  My QR", color = Color.White)
                }
            }
        }
    }
}

@Composable
fun QRScannerScreen(
    onBackClick: () -> Unit,
    onQrCodeScanned: (String) -> Boolean,
    contextLabel: String
) = QRScannerScreen(onClose = onBackClick, onScan = onQrCodeScanned, onMerchantMode = null, screenTitle = contextLabel)

/** Takes one result at a time: the scanner pauses while onResult runs and resumes if the text was refused. */
internal fun deliverResult(
    scope: CoroutineScope,
    handled: MutableState<Boolean>,
    lifecycleOwner: LifecycleOwner,
    onResult: (String) -> Boolean,
    barcodeView: MutableState<BarcodeView?>,
    torchOn: MutableState<Boolean>,
    text: String
) {
    // The continuous decoder can report the same code many times in a row; once one result is
    // taken, later ones return here until the gate reopens.
    if (handled.value) return
    handled.value = true
    // Paused before onResult runs, so no further camera results arrive while it decides.
    pauseScanner(barcodeView, torchOn)
    scope.launch {
        // On refusal the gate reopens, but the camera resumes only if the lifecycle is at least
        // RESUMED; otherwise the ON_RESUME observer resumes it later, since handled is false
        // again.
        if (!acceptResult(onResult, text)) {
            handled.value = false
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) barcodeView.value?.resume()
        }
    }
}

internal fun pauseScanner(barcodeView: MutableState<BarcodeView?>, torchOn: MutableState<Boolean>) {
    // The torch is switched off only when it was on, and torchOn is reset so the next toggle
    // starts from off.
    if (torchOn.value) {
        barcodeView.value?.setTorch(false)
        torchOn.value = false
    }
    barcodeView.value?.pause()
}

/**
 * Decodes one code from the image: the bitmap's ARGB pixels feed an RGBLuminanceSource,
 * HybridBinarizer turns it into a binary image and MultiFormatReader decodes that. Any throw, such
 * as a missing stream hitting the !!, an image that cannot be decoded or no code found, becomes
 * null through runCatching.
 */
internal fun decodeQrFromUri(context: Context, uri: Uri): String? = runCatching {
    val bitmap = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
    MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
}.getOrNull()
