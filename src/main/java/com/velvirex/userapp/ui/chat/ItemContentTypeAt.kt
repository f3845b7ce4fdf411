/*
 * Turns a list index into a content type by applying contentType to the item at that index.
 */
package com.velvirex.userapp.ui.chat

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(
        it: Int,
    ): Any? = contentType.invoke(
        items[it],
    )
}
