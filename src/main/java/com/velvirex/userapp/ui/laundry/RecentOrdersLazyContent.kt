/*
 * Fills a lazy row from the current recent-orders state, showing each order as a card whose click
 * reports that order's id as a string.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.velvirex.userapp.models.Order

internal class RecentOrdersLazyContent(
    private val recentOrders: State<List<Order>>,
    private val onOrderClick: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        val list = recentOrders.value
        lazyRow.items(list) { order ->
            RecentOrderCard(
                order = order,
                onClick = { onOrderClick(order.orderId ?: order.id?.toString() ?: "") }
            )
        }
    }
}
