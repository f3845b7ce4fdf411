/*
 * Selects a category by writing its id into the shared MutableState, which recomposes the code
 * that reads it.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.runtime.MutableState

internal fun selectCategoryClick(cat: FoodMenuCategory, selectedCategory: MutableState<String>) {
    selectedCategory.value = cat.id
}
