/*
 * Returns the key for the item at an index by applying key to it.
 */
package com.velvirex.userapp.ui.chat

class KeyAtIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
