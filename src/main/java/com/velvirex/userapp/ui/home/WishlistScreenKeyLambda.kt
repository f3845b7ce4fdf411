/*
 * Maps a grid index to key(items[index]); an index outside the list throws.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.Shop

class WishlistScreenKeyLambda(
    private val key: (it: (Any?)) -> Any,
    private val items: List<Shop>
): (Int) -> Any {
    override fun invoke(it: Int) = key(items[it])
}
