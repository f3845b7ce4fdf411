/*
 * Starts a phone dial to the matched rider when invoked as a click handler. It first uses the view
 * model's cached dial number. Only when that number is null does it launch a coroutine that
 * refreshes the rider from the order, retry once, and then show a toast.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DialRiderAction(
    private val viewModel: RideViewModel,
    private val scope: CoroutineScope,
    private val context: Context,
    private val orderId: String,
) : () -> Unit {

    override operator fun invoke() {
        viewModel.resolvedRiderDialUri()?.let {
            dial(context, it)
        } ?: scope.launch {
            viewModel.refreshMatchedRiderFromOrderAwait(orderId)
            viewModel.resolvedRiderDialUri()?.let {
                dial(context, it)
            } ?: run {
                Toast.makeText(context, "Phone not available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun dial(context: Context, number: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).apply {
                // NEW_TASK lets startActivity work from a non-Activity context, and any exception
                // is shown as a toast rather than thrown.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, e.message ?: "Cannot open dialer", Toast.LENGTH_SHORT).show()
        }
    }

}
