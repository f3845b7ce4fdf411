/*
 * Binds one restaurant, so invoking it passes that restaurant's id to onRestaurantClick.
 */
package com.velvirex.userapp.ui.food

private class RestaurantClickAction(
    private val onRestaurantClick: (String) -> Unit,
    private val restaurant: FoodRestaurant,
) : () -> Unit {
    override fun invoke() {
        onRestaurantClick(restaurant.id)
    }
}
