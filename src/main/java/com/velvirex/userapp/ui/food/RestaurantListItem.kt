/*
 * Renders one card of the vertical restaurant list for a given index, padded 16 dp horizontally
 * and 6 dp vertically. The click handler is remembered with the callback and the restaurant as
 * keys, so it is rebuilt only when either changes.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RestaurantListItem(private val items: List<FoodRestaurant>, private val onRestaurantClick: Function1<String, Unit>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index is read straight from items, so it must be below items.size.
        val f = items.get(index)
        RestaurantCard(
            restaurant = f,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            onClick = remember(onRestaurantClick, f) { RestaurantListClick(onRestaurantClick, f) },
        )
    }
}
