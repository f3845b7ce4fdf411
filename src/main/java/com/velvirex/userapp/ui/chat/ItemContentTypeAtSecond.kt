/*
 * Applies contentType to the item at the given index of items and returns the result as that
 * index's content type.
 */
package com.velvirex.userapp.ui.chat

class ItemContentTypeAtSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(
        it: Int,
    ): Any? = contentType.invoke(
        items[it],
    )
}
