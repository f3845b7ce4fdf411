/*
 * Turns a list index into a content type by applying the given function to the item at that index.
 */
package com.velvirex.userapp.ui.chat

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Nothing?, private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // The index must be within items, or the list lookup throws.
        return contentType(items[i])
    }
}
