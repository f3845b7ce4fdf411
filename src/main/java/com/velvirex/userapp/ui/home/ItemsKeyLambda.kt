package com.velvirex.userapp.ui.home

/** Maps a list index to the key of the item at that index. */
internal class ItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must be within items; the key lambda receives the item, never the index.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
