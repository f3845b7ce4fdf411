/*
 * Turns an item-based content-type function into an index-based one by reading items[index]; an
 * index outside the list throws.
 */
package com.velvirex.userapp.ui.chat

class PremiumStoryCarouselItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
