/*
 * Adapts a per-order content-type function to the index-based form lazy lists take, looking up the
 * order at each index.
 */
package com.velvirex.userapp.ui.orders

import com.velvirex.userapp.models.OrderHistory

internal class OrderItemsContentType(
    private val contentType: Function1<OrderHistory, Any?>,
    private val items: List<OrderHistory>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
