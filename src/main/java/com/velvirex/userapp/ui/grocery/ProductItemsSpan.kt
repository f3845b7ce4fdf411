/*
 * Turns a per-product grid span function into a per-index one over the captured list.
 */
package com.velvirex.userapp.ui.grocery

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ProductItemsSpan(private val span: LazyGridItemSpanScope.(GroceryProduct) -> GridItemSpan, private val items: List<GroceryProduct>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The grid scope is passed on so the span lambda can read line span limits.
        return span(scope, items[index])
    }
}
