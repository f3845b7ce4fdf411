/*
 * Turns an item-based key function into an index-based one by reading items[index]; an index
 * outside the list throws.
 */
package com.velvirex.userapp.ui.chat

class PremiumStoryCarouselItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
