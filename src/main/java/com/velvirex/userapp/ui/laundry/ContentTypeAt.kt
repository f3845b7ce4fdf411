/*
 * Adapts a per-item content-type function to the index-based lookup that lazy lists use.
 */
package com.velvirex.userapp.ui.laundry

class ContentTypeAt<T>(private val items: List<T>, private val contentType: (T) -> Any?) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
