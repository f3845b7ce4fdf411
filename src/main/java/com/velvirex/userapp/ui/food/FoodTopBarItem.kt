/*
 * Renders the food home top bar as one lazy-list item, taking its address text from the view
 * model's location label and passing the cart count and back and cart callbacks through unchanged.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class FoodTopBarItem(
    private val viewModel: FoodViewModel,
    private val cartCount: Int,
    private val onBackClick: () -> Unit,
    private val onCartClick: () -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        FoodHomeTopBar(
            address = viewModel.locationLabel,
            cartCount = cartCount,
            onBackClick = onBackClick,
            onCartClick = onCartClick
        )
    }
}
