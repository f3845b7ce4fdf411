/*
 * Composable for a RowScope slot that shows an icon button calling the supplied notification
 * callback on each click, with its content taken from
 * ComposableSingletonsOrderHistoryScreen.lambda3.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class OrderHistoryNotificationButton(
    private val onNotificationClick: () -> Unit
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(receiver: RowScope) {
        IconButton(
            onClick = onNotificationClick,
            content = ComposableSingletonsOrderHistoryScreen.lambda3
        )
    }
}
