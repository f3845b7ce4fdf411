/*
 * Gives the key for an index by applying key to the item at that position in items.
 */
package com.velvirex.userapp.ui.chat

class InlinedItemsKeyProvider(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
