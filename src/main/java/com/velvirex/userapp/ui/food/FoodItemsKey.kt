/*
 * Index-based key lookup: applies key to items[index], and an out-of-range index throws.
 */
package com.velvirex.userapp.ui.food

private class FoodItemsKey(
    private val key: (FoodRestaurant) -> Any,
    private val items: List<FoodRestaurant>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
