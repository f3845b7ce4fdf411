/*
 * Opens the rider chat by passing the chat id as a string, plus rider name and order id, to
 * onChatClick. A positive id counts as resolved. Otherwise a coroutine refreshes the rider from
 * the order and retries once, falling back to a toast.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenRiderChatAction(
    private val viewModel: RideViewModel,
    private val onChatClick: (String, String, String) -> Unit,
    private val riderName: String,
    private val orderId: String,
    private val scope: CoroutineScope,
    private val context: Context,
) : () -> Unit {

    override operator fun invoke() {
        val id = viewModel.resolvedRiderChatId()
        when {
            id > 0 -> onChatClick(id.toString(), riderName, orderId)
            else -> scope.launch {
                viewModel.refreshMatchedRiderFromOrderAwait(orderId)
                val id = viewModel.resolvedRiderChatId()
                when {
                    id > 0 -> onChatClick(id.toString(), riderName, orderId)
                    else -> Toast.makeText(context, "Rider chat not available yet", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
