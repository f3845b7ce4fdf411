/*
 * Forwards an add-to-cart click straight to FoodViewModel.addToCart with the tapped menu item.
 */
package com.velvirex.userapp.ui.food

internal fun addToCartClick(viewModel: FoodViewModel, item: FoodMenuItem) {
    viewModel.addToCart(item)
}
