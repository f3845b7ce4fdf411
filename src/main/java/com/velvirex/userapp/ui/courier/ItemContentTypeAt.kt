/*
 * Maps a lazy-list index to its item's content type through the supplied function.
 */
package com.velvirex.userapp.ui.courier

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws rather than returning null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
