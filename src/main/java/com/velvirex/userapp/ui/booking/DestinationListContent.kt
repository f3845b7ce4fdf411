/*
 * Builds the item list of a lazy list with one DestinationItem per destination. Each item receives
 * its index, the shared list, the view model and the click handler.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.lazy.LazyListScope

import com.velvirex.userapp.models.BookingDestination

internal class DestinationListContent(
    private val destinations: List<BookingDestination>,
    private val viewModel: BookingViewModel,
    private val onDestinationClick: (BookingDestination) -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // No key is given, so items are identified by position. NoContentType turns every content
        // type into null, so all items share one type.
        scope.items(
            count = destinations.size,
            key = null,
            contentType =
                DestinationItemContentType(
                    NoContentType,
                    destinations
                )
        ) {
            // Here it is the item index, running from 0 until destinations.size.
            DestinationItem(
                index = it,
                destinations = destinations,
                viewModel = viewModel,
                onDestinationClick = onDestinationClick
            )
        }
    }
}
