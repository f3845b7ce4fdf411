package com.velvirex.userapp.ui.chat

/** Maps a list index to the content type of the item at that index. */
class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Throws if the index is outside items. A null content type is allowed.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
