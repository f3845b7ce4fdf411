/*
 * Shows the popular restaurants as a horizontally scrolling row inside one item of an outer lazy
 * list, with 16 dp padding at both ends and 14 dp between cards.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class PopularRowItem(private val filtered: List<FoodRestaurant>, private val onRestaurantClick: Function1<String, Unit>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The row content is a new PopularRestaurantRow, built on each composition from the
        // current filtered list and click callback.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            content = PopularRestaurantRow(filtered, onRestaurantClick),
        )
    }
}
