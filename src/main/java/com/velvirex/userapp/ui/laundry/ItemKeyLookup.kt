/*
 * Index-to-key adapter that applies the key function to the item at that index.
 */
package com.velvirex.userapp.ui.laundry

class ItemKeyLookup<T>(private val items: List<T>, private val key: (T) -> Any) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
