/*
 * Turns a lazy-list index into a key by applying the key function to that category.
 */
package com.velvirex.userapp.ui.orders

internal class CategoryItemsKey(
    private val key: Function1<String, Any>,
    private val items: List<String>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
