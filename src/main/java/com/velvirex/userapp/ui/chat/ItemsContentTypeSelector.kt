/*
 * Adapts a per-item content type function into an index-based one by looking the item up in the
 * list first.
 */
package com.velvirex.userapp.ui.chat

private class ItemsContentTypeSelector(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
