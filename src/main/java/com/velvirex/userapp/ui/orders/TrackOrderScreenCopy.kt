/*
 * Copies the tracking id to the clipboard and confirms with a short toast, packaged as a
 * no-argument callback object.
 */
package com.velvirex.userapp.ui.orders

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class TrackOrderScreenCopy(
    private val clipboard: ClipboardManager,
    private val trackId: String,
    private val context: Context,
) : Function0<Unit> {
    override fun invoke() {
        clipboard.setText(AnnotatedString(trackId))
        // The toast text is fixed and not localised.
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
    }
}
