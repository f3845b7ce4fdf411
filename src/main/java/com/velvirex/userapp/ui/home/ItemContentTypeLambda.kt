/*
 * Turns a per-item content-type function into an index-based one by reading items[index] first.
 */
package com.velvirex.userapp.ui.home

class ItemContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
