/*
 * Decodes a QR code from a picked image off the main thread, then either hands the non-blank text
 * to deliverResult along with the shared scanner state, or shows a short toast when nothing usable
 * is found.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.journeyapps.barcodescanner.BarcodeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decodes a QR code from the URI and delivers it, or shows a toast if none is found. */
internal suspend fun processGalleryImage(
    context: Context,
    uri: Uri,
    scope: CoroutineScope,
    handled: MutableState<Boolean>,
    lifecycleOwner: LifecycleOwner,
    onResult: (String) -> Boolean,
    barcodeView: MutableState<BarcodeView?>,
    torchOn: MutableState<Boolean>
) {
    // Decoding runs on the IO dispatcher, and withContext resumes on the caller's context, so the
    // toast and delivery below run there.
    val decoded = withContext(Dispatchers.IO) {
        decodeQrFromUri(context, uri)
    }
    // A null result and whitespace-only text are both treated as no code found.
    if (decoded != null && decoded.isNotBlank()) {
        deliverResult(scope, handled, lifecycleOwner, onResult, barcodeView, torchOn, decoded)
    } else {
        Toast.makeText(context, "No QR code found in image", Toast.LENGTH_SHORT).show()
    }
}
