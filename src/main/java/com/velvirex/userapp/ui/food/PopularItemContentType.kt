/*
 * Turns a popular-row index into the content type the wrapped selector returns for the restaurant
 * at that index.
 */
package com.velvirex.userapp.ui.food

internal class PopularItemContentType(private val contentType: Function1<FoodRestaurant, Any?>, private val items: List<FoodRestaurant>) : Function1<Int, Any?> {
    override operator fun invoke(i: Int): Any? = contentType.invoke(items.get(i))
}
