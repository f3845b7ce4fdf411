/*
 * Adapts a per-order key function to an index-based lookup, and lazy lists require the resulting
 * keys to be unique.
 */
package com.velvirex.userapp.ui.orders

import com.velvirex.userapp.models.OrderHistory

internal class OrderItemsKey(
    private val key: Function1<OrderHistory, Any>,
    private val items: List<OrderHistory>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
