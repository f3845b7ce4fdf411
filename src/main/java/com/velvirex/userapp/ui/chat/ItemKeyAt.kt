/*
 * Turns a list index into an item key by applying key to the item at that index.
 */
package com.velvirex.userapp.ui.chat

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(
        it: Int,
    ): Any? = key.invoke(
        items[it],
    )
}
