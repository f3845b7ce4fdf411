/*
 * Turns a per-item key function into a lookup by index over items.
 */
package com.velvirex.userapp.ui.chat

class ReelsSearchKeyAt(private val key: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(idx: Int) = key(items[idx])
}
