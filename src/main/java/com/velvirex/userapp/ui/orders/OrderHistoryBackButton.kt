/*
 * Composable icon button that calls the supplied back callback on each click, with its content
 * taken from ComposableSingletonsOrderHistoryScreen.lambda2.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class OrderHistoryBackButton(
    private val onBackClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBackClick,
            content = ComposableSingletonsOrderHistoryScreen.lambda2
        )
    }
}
