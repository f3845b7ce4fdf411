/*
 * Shows the best offers as a horizontally scrolling row of 240 dp property cards. Tapping a card
 * passes that property's id to the caller's click callback.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.BookingProperty

class BestOffersRowItem(
    private val bestOffers: List<BookingProperty>,
    private val onPropertyClick: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        // Content padding insets the first and last card by 20 dp without clipping cards as they
        // scroll; cards sit 14 dp apart.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            items(bestOffers) { property ->
                DiscoveryPropertyCard(property, Modifier.width(240.dp)) { onPropertyClick(property.id) }
            }
        }
    }
}
