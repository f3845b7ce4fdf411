/*
 * Maps a list index to the key that the given function derives from that item.
 */
package com.velvirex.userapp.ui.laundry

class ItemKeyAt<T>(private val items: List<T>, private val key: (T) -> Any) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
