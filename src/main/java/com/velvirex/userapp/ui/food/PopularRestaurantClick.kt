/*
 * Click handler that passes the captured restaurant's id to the supplied callback when invoked.
 */
package com.velvirex.userapp.ui.food

internal class PopularRestaurantClick(private val onRestaurantClick: Function1<String, Unit>, private val restaurant: FoodRestaurant) : Function0<Unit> {
    override operator fun invoke() {
        onRestaurantClick.invoke(restaurant.id)
    }
}
