/*
 * Maps a list index to its item's content type through the given function.
 */
package com.velvirex.userapp.ui.laundry

class ContentTypeLookup<T>(private val items: List<T>, private val contentType: (T) -> Any?) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
