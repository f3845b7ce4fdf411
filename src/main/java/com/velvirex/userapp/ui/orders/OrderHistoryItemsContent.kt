/*
 * Emits one lazy-list row per order, drawing each as a PremiumOrderHistoryCard that shares the one
 * click callback.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.velvirex.userapp.models.OrderHistory

internal class OrderHistoryItemsContent(
    private val filteredOrders: State<List<OrderHistory>>,
    private val onOrderClick: (OrderHistory) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Read once into a local so that keys, content types and rows all index the same list.
        val orders = filteredOrders.value
        // Order IDs become item keys, and lazy lists require unique keys, so duplicate IDs would
        // fail.
        val key: (OrderHistory) -> Any = { it.orderId }
        val contentType: (OrderHistory) -> Any? = { null }
        scope.items(
            count = orders.size,
            key = { index -> key(orders[index]) },
            contentType = { index -> contentType(orders[index]) }
        ) { index ->
            PremiumOrderHistoryCard(orders[index], onOrderClick)
        }
    }
}
