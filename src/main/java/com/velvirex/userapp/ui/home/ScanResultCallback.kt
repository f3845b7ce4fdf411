/*
 * Barcode view callback that forwards the text of each decoded scan to deliverResult, together
 * with the shared scanner state it was built with.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import kotlinx.coroutines.CoroutineScope

class ScanResultCallback(
    private val scope: CoroutineScope,
    private val handled: MutableState<Boolean>,
    private val lifecycleOwner: LifecycleOwner,
    private val onResult: (String) -> Boolean,
    private val barcodeView: MutableState<BarcodeView?>,
    private val torchOn: MutableState<Boolean>
) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult?) {
        // A null result or null text returns early, so deliverResult is not called.
        val text = result?.text ?: return
        // Camera scans take the same deliverResult path that processGalleryImage uses.
        deliverResult(scope, handled, lifecycleOwner, onResult, barcodeView, torchOn, text)
    }
}
