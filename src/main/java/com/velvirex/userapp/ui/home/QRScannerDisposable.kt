/*
 * Holds the cleanup for a DisposableEffect. When the effect leaves, it unregisters the lifecycle
 * observer, pauses the scanner through pauseScanner, and switches the hosting activity's status
 * bar icons back to light appearance.
 */
package com.velvirex.userapp.ui.home

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.journeyapps.barcodescanner.BarcodeView

class QRScannerDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val view: View,
    private val barcodeViewDelegate: MutableState<BarcodeView?>,
    private val torchOnDelegate: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is unregistered first, so lifecycle events no longer reach it once the
        // effect is gone.
        lifecycleOwner.lifecycle.removeObserver(observer)
        pauseScanner(barcodeViewDelegate, torchOnDelegate)
        // Switch the status bar back to light appearance when leaving the scanner
        val window = view.context.let { ctx ->
            var c = ctx
            // Unwraps ContextWrapper layers until an Activity turns up. If none is found, window
            // stays null and the status bar is left unchanged.
            while (c is android.content.ContextWrapper) {
                if (c is android.app.Activity) break
                c = c.baseContext
            }
            (c as? android.app.Activity)?.window
        }
        if (window != null) {
            WindowCompat.getInsetsController(window, view)
                .isAppearanceLightStatusBars = true
        }
    }
}
