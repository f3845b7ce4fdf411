package com.velvirex.userapp.ui.home

/** Maps a list index to the content type of the item at that index. */
internal class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must be within items; the contentType lambda receives the item, never the index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
