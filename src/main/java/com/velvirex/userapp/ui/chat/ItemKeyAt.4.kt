/*
 * Adapts a per-item key function to an index lookup over items.
 */
package com.velvirex.userapp.ui.chat

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
