/*
 * Resolves a list index to the content type of that item, using the given function.
 */
package com.velvirex.userapp.ui.chat

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
