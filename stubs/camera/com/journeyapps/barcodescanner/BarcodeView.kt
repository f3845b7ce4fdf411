// Stand-in for zxing-android-embedded's BarcodeView: the device camera can't run here. The library stays on the class
// path (the app compiles against it); test classes come first on the class path, so this class replaces the library's
// class of the same name, and its BarcodeCallback / BarcodeResult are used as they are. The view shows no preview; a
// test holds a QR code up to the camera with show(text), which the running (resumed) scanner decodes to its callback.
package com.journeyapps.barcodescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

class BarcodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var callback: BarcodeCallback? = null
    private var single = false

    fun decodeSingle(callback: BarcodeCallback) { this.callback = callback; single = true }
    fun decodeContinuous(callback: BarcodeCallback) { this.callback = callback; single = false }
    fun stopDecoding() { callback = null }
    fun resume() { scanning = this }
    fun pause() { if (scanning === this) scanning = null }
    fun setTorch(on: Boolean) {}

    companion object {
        private var scanning: BarcodeView? = null

        /** The camera sees a QR code holding [text]; returns whether a running scanner was there to decode it. */
        fun show(text: String): Boolean {
            val view = scanning ?: return false
            val cb = view.callback ?: return false
            if (view.single) view.callback = null
            cb.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
            return true
        }
    }
}
