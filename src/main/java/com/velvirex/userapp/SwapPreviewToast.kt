/*
 * Shows a fixed short toast on the given context when invoked, with no navigation or other effect.
 */
package com.velvirex.userapp

import android.content.Context

internal class SwapPreviewToast(private val swapCtx: Context) : () -> Unit {
    override fun invoke() {
        android.widget.Toast.makeText(
            swapCtx,
            "Swap preview — KYC rails coming",
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }
}
