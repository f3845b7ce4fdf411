/*
 * Builds an asset detail screen as four lazy list entries: a header with a back action and the
 * title, a bordered white card showing the amount, the USD value and send, receive and swap
 * actions, then an add-token button and a recent-activity section. The class implements
 * (LazyListScope) -> Unit, so an instance can be passed wherever such a list-building lambda is
 * expected.
 */
package com.velvirex.userapp.ui.asset

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class AssetDetailItems(
    private val onBackClick: () -> Unit,
    private val title: String,
    private val amount: String,
    private val usd: String,
    private val onSendClick: () -> Unit,
    private val onReceiveClick: () -> Unit,
    private val onSwapClick: () -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Each item call appends one unkeyed entry, so the call order below is the top-to-bottom order
     * on screen.
     */
    override fun invoke(lazy: LazyListScope) = with(lazy) {
        item { AssetDetailHeader(onBackClick, title) }
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, BorderGray),
            ) {
                AssetDetailCardContent(amount, title, usd, onSendClick, onReceiveClick, onSwapClick)
            }
        }
        item { AddTokenButton() }
        item { RecentActivitySection() }
    }
}
