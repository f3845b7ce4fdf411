/*
 * Maps a list index to the caller's key for the item at that position.
 */
package com.velvirex.userapp.ui.chat

private class HashtagItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
