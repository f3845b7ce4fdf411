/*
 * Turns a lazy-list index into the content type of the category at that index.
 */
package com.velvirex.userapp.ui.orders

internal class CategoryItemsContentType(
    private val contentType: Function1<String, Any?>,
    private val items: List<String>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
