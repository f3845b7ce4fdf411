/*
 * Looks up the item at an index and returns contentType applied to it.
 */
package com.velvirex.userapp.ui.chat

class ContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
