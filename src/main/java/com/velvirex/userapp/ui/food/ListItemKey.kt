/*
 * Turns a list index into the item key the wrapped selector returns for that restaurant.
 */
package com.velvirex.userapp.ui.food

internal class ListItemKey(private val key: Function1<FoodRestaurant, Any>, private val items: List<FoodRestaurant>) : Function1<Int, Any> {
    override operator fun invoke(i: Int): Any = key.invoke(items.get(i))
}
