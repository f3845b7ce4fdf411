/*
 * Renders a horizontally scrolling row of cuisine chips as one lazy-list item, marking as selected
 * the chip whose id equals a shared selection state. Tapping a chip writes its id into that state,
 * so code reading it recomposes and the highlight moves to that chip.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class FoodCuisineRowItem(
    private val cuisineCategories: List<FoodCuisineCategory>,
    private val selectedCuisineId: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Keying items by id keeps each chip's identity across list changes; ids must be
            // unique, since lazy layouts reject duplicate keys.
            items(
                items = (cuisineCategories),
                key = { it.id },
                itemContent = { category ->
                    CuisineChip(
                        category = category,
                        selected = category.id == selectedCuisineId.value,
                        onClick = { selectedCuisineId.value = category.id }
                    )
                }
            )
        }
    }
}
