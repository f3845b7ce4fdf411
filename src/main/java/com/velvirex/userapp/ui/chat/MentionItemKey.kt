/*
 * Turns a per-item key function into a lookup by index into items.
 */
package com.velvirex.userapp.ui.chat

class MentionItemKey<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
