/*
 * Picks a restaurant's id as its key value, typed as Any.
 */
package com.velvirex.userapp.ui.food

private object FoodRestaurantIdSelector : (FoodRestaurant) -> Any {
    override fun invoke(restaurant: FoodRestaurant): Any {
        return restaurant.id
    }
}
