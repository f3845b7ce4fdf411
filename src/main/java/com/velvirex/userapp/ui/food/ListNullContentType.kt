/*
 * Gives every restaurant the same null content type, so all items share one type.
 */
package com.velvirex.userapp.ui.food

internal object ListNullContentType : Function1<FoodRestaurant, Nothing?> {
    override operator fun invoke(it: FoodRestaurant): Nothing? = null
}
