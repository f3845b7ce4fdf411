/*
 * Horizontal scrolling row of destination chips, with 20 dp padding at each side and 12 dp between
 * chips. DestinationListContent fills the row and passes the view model and click handler on to
 * every item.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.models.BookingDestination

@Composable
internal fun BookingDestinationsRow(
    destinations: List<BookingDestination>,
    viewModel: BookingViewModel,
    onDestinationClick: (BookingDestination) -> Unit
) {
    // The content object builds the item list when the LazyRow lays out its items; an empty
    // destinations list gives an empty row.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        content =
            DestinationListContent(
                destinations = destinations,
                viewModel = viewModel,
                onDestinationClick = onDestinationClick
            )
    )
}
