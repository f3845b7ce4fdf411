package com.velvirex.userapp.ui.food

/** Returns the stable ID of a [FoodRestaurant] for use as a lazy-list item key. */
internal object RestaurantIdSelector : Function1<FoodRestaurant, Any> {
    /**
     * Ids must be unique within one list, since Compose rejects duplicate item keys.
     */
    override operator fun invoke(it: FoodRestaurant): Any = it.id
}
