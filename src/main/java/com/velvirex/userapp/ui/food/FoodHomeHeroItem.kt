/*
 * Lazy-list item content that renders FoodHomeHero. It reads the location label from the view
 * model each time it composes, and passes on the cart count and click callbacks fixed at
 * construction.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class FoodHomeHeroItem(
    private val viewModel: FoodViewModel,
    private val cartCount: Int,
    private val onBackClick: () -> Unit,
    private val onCartClick: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        FoodHomeHero(
            locationLabel = viewModel.locationLabel,
            cartCount = cartCount,
            onBackClick = onBackClick,
            onCartClick = onCartClick,
        )
    }
}
