/*
 * Turns a list index into a key by applying the key function to the item at that index.
 */
package com.velvirex.userapp.ui.chat

private class ItemKeyAt(
    private val key: (Any?) -> Any?, private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key(items[i])
    }
}
