package com.velvirex.userapp.ui.food

/** Content type for the popular restaurant items; every item shares the same (null) type. */
internal object PopularNullContentType : Function1<FoodRestaurant, Nothing?> {
    /**
     * Because every item returns null, each item's slot can be reused by any other.
     */
    override operator fun invoke(it: FoodRestaurant): Nothing? = null
}
