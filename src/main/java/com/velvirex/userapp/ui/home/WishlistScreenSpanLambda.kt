/*
 * Adapts an item-based span function to an index: it looks up items[index] and returns span(scope,
 * item) as the cell's GridItemSpan.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.velvirex.userapp.models.Shop

class WishlistScreenSpanLambda(
    private val span: (LazyGridItemSpanScope, (Any?)) -> GridItemSpan,
    private val items: List<Shop>
): (LazyGridItemSpanScope, Int) -> GridItemSpan{
    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }

}
