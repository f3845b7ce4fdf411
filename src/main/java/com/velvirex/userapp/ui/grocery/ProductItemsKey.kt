/*
 * Turns a per-product key function into a per-index one over the captured list.
 */
package com.velvirex.userapp.ui.grocery

internal class ProductItemsKey(private val key: (GroceryProduct) -> Any, private val items: List<GroceryProduct>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
