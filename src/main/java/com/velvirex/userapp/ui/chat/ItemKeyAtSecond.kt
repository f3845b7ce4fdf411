/*
 * Applies key to the item at the given index of items and returns the result as that index's key.
 */
package com.velvirex.userapp.ui.chat

class ItemKeyAtSecond(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(
        it: Int,
    ): Any? = key.invoke(
        items[it],
    )
}
