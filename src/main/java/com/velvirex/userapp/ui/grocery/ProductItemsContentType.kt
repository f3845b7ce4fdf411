/*
 * Turns a per-product content-type function into a per-index one over the captured list.
 */
package com.velvirex.userapp.ui.grocery

internal class ProductItemsContentType(private val contentType: (GroceryProduct) -> Any?, private val items: List<GroceryProduct>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
