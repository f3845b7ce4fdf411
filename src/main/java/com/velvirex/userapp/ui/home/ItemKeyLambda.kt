/*
 * Turns a per-item key function into an index-based one, looking up items[index] first.
 */
package com.velvirex.userapp.ui.home

class ItemKeyLambda(private val key: Function1<Any?, Any>, private val items: List<Any?>) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
