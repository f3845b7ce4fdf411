/*
 * Builds the food home screen as a fixed sequence of lazy list items: a hero header, a search
 * field and a cuisine row separated by spacers, then the restaurant results. The caller passes an
 * already filtered restaurant list, the cart count and click callbacks, and hands the search text
 * and selected cuisine through as MutableState holders. Since the class is a function of
 * LazyListScope, calling an instance on a scope appends these items in order.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FoodHomeLazyColumnContent(
    private val filtered: List<FoodRestaurant>,
    private val viewModel: FoodViewModel,
    private val cartCount: Int,
    private val onBackClick: () -> Unit,
    private val onCartClick: () -> Unit,
    private val searchQueryState: MutableState<String>,
    private val cuisineCategories: List<FoodCuisineCategory>,
    private val selectedCuisineIdState: MutableState<String>,
    private val onRestaurantClick: (String) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            // Each section object is built and then invoked at once with the item scope, so it
            // renders inside this item.
            FoodHomeHeroItem(viewModel, cartCount, onBackClick, onCartClick)(this)
        }
        lazyColumn.item {
            Spacer(Modifier.height(16.dp))
        }
        lazyColumn.item {
            FoodSearchField(searchQueryState)(this)
        }
        lazyColumn.item {
            Spacer(Modifier.height(16.dp))
        }
        lazyColumn.item {
            FoodCuisineRowItem(cuisineCategories, selectedCuisineIdState)(this)
        }
        lazyColumn.item {
            Spacer(Modifier.height(20.dp))
        }
        // An empty list yields one centered message in place of the popular row and the cards.
        if (filtered.isEmpty()) {
            lazyColumn.item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("No restaurants match your search", color = TextMuted)
                }
            }
        } else {
            lazyColumn.item {
                PopularRowItem(filtered, onRestaurantClick)(this)
            }
            lazyColumn.item {
                Spacer(Modifier.height(16.dp))
            }
            // Keys come from restaurant ids, so ids must be unique within the list, because a
            // repeated key makes the lazy list fail.
            lazyColumn.items(filtered, key = { it.id }) { restaurant ->
                RestaurantCard(restaurant = restaurant, onClick = { onRestaurantClick(restaurant.id) })
            }
        }
    }
}
