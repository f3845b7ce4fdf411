/*
 * Copies the order's ID to the Compose clipboard, then confirms with a short toast. It is built as
 * a no-argument function object, so an instance can be passed wherever a click callback is
 * expected.
 */
package com.velvirex.userapp.ui.orders

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.velvirex.userapp.models.OrderHistory

internal class CopyTrackingIdAction(
    private val clipboardManager: ClipboardManager,
    private val order: OrderHistory,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(order.orderId))
        Toast.makeText(context, "Tracking ID copied", Toast.LENGTH_SHORT).show()
    }
}
