/*
 * Turns a per-item key function into an index-based one, by looking up the item at the index and
 * applying key to it.
 */
package com.velvirex.userapp.ui.booking

import com.velvirex.userapp.models.BookingDestination

internal class DestinationItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<BookingDestination>
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = key(items.get(index))
}
