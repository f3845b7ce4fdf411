package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import com.velvirex.userapp.models.Transaction

private class RecentRecipientsRow(
    private val recentState: State<List<Transaction>>,
    private val viewModel: WithdrawViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Recent recipients for the selected tab; tapping one applies it to the form.
        val items = recentState.value
        // Keys fall back from id to number, then to the item's position, and must stay unique within
        // the list.
        scope.items(
            count = items.size,
            key = { items[it].id ?: items[it].number ?: it }
        ) { idx ->
            val tx = items[idx]
            RecentRecipientItem(
                tx = tx,
                onClick = { viewModel.applyRecentRecipient(tx) }
            )
        }
    }
}
