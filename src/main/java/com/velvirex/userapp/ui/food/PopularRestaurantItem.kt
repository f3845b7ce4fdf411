/*
 * Renders one popular restaurant card for a given index by looking the restaurant up in the list
 * it was built with. The click handler is remembered with the callback and the restaurant as keys,
 * so recompositions reuse it until either changes.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class PopularRestaurantItem(private val items: List<FoodRestaurant>, private val onRestaurantClick: Function1<String, Unit>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val restaurant = items.get(index)
        PopularRestaurantCard(
            restaurant = restaurant,
            onClick = remember(onRestaurantClick, restaurant) { PopularRestaurantClick(onRestaurantClick, restaurant) },
        )
    }
}
