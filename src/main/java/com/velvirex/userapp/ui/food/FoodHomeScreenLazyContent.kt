/*
 * Builds the food home screen's lazy list: a header, a search bar bound to a shared mutable query,
 * one card per restaurant keyed by id, and an empty-state message when no restaurants remain.
 * Implementing the LazyListScope function type lets an instance serve as a lazy list's content,
 * with invoke emitting items in that order.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class FoodHomeScreenLazyContent(
    private val filtered: List<FoodRestaurant>,
    private val viewModel: FoodViewModel,
    private val cartCount: Int,
    private val onBackClick: () -> Unit,
    private val onCartClick: () -> Unit,
    private val searchQuery: MutableState<String>,
    private val onRestaurantClick: (String) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Header item
        scope.item {
            FoodHomeScreenHeader(
                viewModel = viewModel,
                cartCount = cartCount,
                onBackClick = onBackClick,
                onCartClick = onCartClick
            )
        }

        // Search bar item
        scope.item {
            FoodHomeScreenSearchBar(
                searchQuery = searchQuery
            )
        }

        // Restaurant items
        scope.items(
            items = filtered,
            key = { restaurant -> restaurant.id }
        ) { restaurant ->
            val onClick = remember(onRestaurantClick, restaurant) {
                { onRestaurantClick(restaurant.id) }
            }
            // The remembered click lambda above keeps the same instance across recompositions
            // until the callback or restaurant changes.
            RestaurantCard(
                restaurant = restaurant,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                onClick = onClick
            )
        }

        // Empty state
        if (filtered.isEmpty()) {
            // With no restaurant items emitted, this message sits directly below the search bar.
            scope.item {
                emptyFoodListMessage()
            }
        }
    }
}
