/*
 * Maps an index to a content type by looking up the item at that index and applying contentType to
 * it.
 */
package com.velvirex.userapp.ui.water

class ItemContentTypeAdapter(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
