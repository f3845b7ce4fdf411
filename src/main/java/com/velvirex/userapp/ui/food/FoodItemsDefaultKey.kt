/*
 * Maps any restaurant to null, so every item gets the same result.
 */
package com.velvirex.userapp.ui.food

private object FoodItemsDefaultKey : (FoodRestaurant) -> Any? {
    override fun invoke(item: FoodRestaurant): Any? {
        return null
    }
}
