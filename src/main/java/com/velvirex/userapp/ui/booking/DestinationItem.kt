/*
 * Lazy-list item body that takes the destination at the given index and draws it as a
 * DestinationChip whose click runs a DestinationClickAction.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.velvirex.userapp.models.BookingDestination

@Composable
internal fun LazyItemScope.DestinationItem(
    index: Int,
    destinations: List<BookingDestination>,
    viewModel: BookingViewModel,
    onDestinationClick: (BookingDestination) -> Unit
) {
    // The index comes from the enclosing items call as 0 until size; any index outside that range
    // throws.
    val destination = destinations[index]
    DestinationChip(
        destination = destination,
        onClick =
            DestinationClickAction(viewModel, destination, onDestinationClick)
    )
}
