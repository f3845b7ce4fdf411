/*
 * Turns a per-item content-type function into the index-based form lazy lists use, by looking up
 * the item at that index first.
 */
package com.velvirex.userapp.ui.booking

import com.velvirex.userapp.models.BookingDestination

internal class DestinationItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<BookingDestination>
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items.get(index))
}
