package com.velvirex.userapp.ui.food

/** Item key for the vertical restaurant list, prefixed so it differs from the popular row keys. */
internal object RestaurantListKey : Function1<FoodRestaurant, String> {
    /**
     * For id "42" the key is "list_42", so distinct ids keep distinct keys.
     */
    override operator fun invoke(it: FoodRestaurant): String = "list_${it.id}"
}
