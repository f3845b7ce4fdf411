/*
 * Turns an index into its item's content type; invalid indexes throw.
 */
package com.velvirex.userapp.ui.courier

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
