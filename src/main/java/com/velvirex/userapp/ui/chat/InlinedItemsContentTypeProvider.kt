/*
 * Gives the content type for an index by applying contentType to the item at that position; the
 * index must be within items.
 */
package com.velvirex.userapp.ui.chat

class InlinedItemsContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
