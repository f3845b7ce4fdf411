/*
 * Turns a per-item key function into an index-based one; an index outside items throws from the
 * list lookup.
 */
package com.velvirex.userapp.ui.chat

private class ItemsKeySelector(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
