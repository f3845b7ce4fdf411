package com.velvirex.userapp.ui.chat

/** Maps a list index to the key of the item at that index. */
class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Throws if the index is outside items. Keys must stay unique and stable per item.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
