/*
 * Turns a per-restaurant content-type function into an index-based one by reading items[index].
 */
package com.velvirex.userapp.ui.food

private class FoodItemsContentType(
    private val contentType: (FoodRestaurant) -> Any?,
    private val items: List<FoodRestaurant>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
