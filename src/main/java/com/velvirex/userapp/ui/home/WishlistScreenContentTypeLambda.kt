/*
 * Maps a grid index to contentType(items[index]); an index outside the list throws.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.Shop

class WishlistScreenContentTypeLambda(
    private val contentType: (it: (Any?)) -> Any?,
    private val items: List<Shop>
): (Int) -> Any? {
    override fun invoke(it: Int) = contentType(items[it])
}
