/*
 * Maps a product to its id, which this function never returns as null.
 */
package com.velvirex.userapp.ui.grocery

internal object ProductIdOf : (GroceryProduct) -> Any? {
    override fun invoke(product: GroceryProduct): Any = product.id
}
