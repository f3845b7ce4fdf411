/*
 * Turns a per-item content-type function into a lookup by index over items.
 */
package com.velvirex.userapp.ui.chat

class ReelsSearchContentTypeAt(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(idx: Int) = contentType(items[idx])
}
