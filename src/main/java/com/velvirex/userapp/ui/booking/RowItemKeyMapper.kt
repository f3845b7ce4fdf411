/*
 * Index-to-key adapter: resolves items[index], then applies the key lambda.
 */
package com.velvirex.userapp.ui.booking

class RowItemKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
