/*
 * Maps an index to a key by looking up the item and applying the item-only key function.
 */
package com.velvirex.userapp.ui.water

class ItemKeyAdapter(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
