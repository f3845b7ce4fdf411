/*
 * Renders an order's status as a small, bold, padded text label, packaged as a composable function
 * object that holds one order. The label text comes from the order's display status, while its
 * color is looked up from the raw status.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.OrderHistory
import com.velvirex.userapp.utils.OrderStatusHelper

internal class PremiumOrderStatusContent(
    private val order: OrderHistory
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val statusLabel = order.displayStatus
        // The color depends only on order.status, so orders with equal status share a color
        // whatever their labels say.
        val statusTextColor = OrderStatusHelper.statusPillTextColor(order.status)
        Text(
            text = statusLabel,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = statusTextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
