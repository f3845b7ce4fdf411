/*
 * Click action that opens rider chat through onChatClick, or shows a toast when no usable rider id
 * is known.
 */
package com.velvirex.userapp.ui.courier

import android.content.Context
import android.widget.Toast

private class RiderChatAction(
    private val riderId: Int,
    private val onChatClick: (Int, String, String) -> Unit,
    private val riderName: String,
    private val oid: String,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // A riderId of zero or below is treated as not yet available.
        if (riderId > 0) {
            onChatClick(riderId, riderName, oid)
        } else {
            Toast.makeText(context, "Rider chat not available yet", Toast.LENGTH_SHORT).show()
        }
    }
}
