/*
 * Forwards a remove click to decreaseCartItem and passes only the item's id.
 */
package com.velvirex.userapp.ui.food

internal fun removeFromCartClick(viewModel: FoodViewModel, item: FoodMenuItem) {
    viewModel.decreaseCartItem(item.id)
}
