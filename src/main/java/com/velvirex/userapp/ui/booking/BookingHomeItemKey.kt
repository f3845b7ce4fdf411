package com.velvirex.userapp.ui.booking

// Maps a list index to the key of the item at that position.
internal class BookingHomeItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws; the key function may return null.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
