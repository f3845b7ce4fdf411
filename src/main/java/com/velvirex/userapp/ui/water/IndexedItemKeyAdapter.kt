/*
 * Turns an index into a key by passing the index and its item to the key function.
 */
package com.velvirex.userapp.ui.water

class IndexedItemKeyAdapter(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
